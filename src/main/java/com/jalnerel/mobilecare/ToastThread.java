/*
 * Shows one long toast from its own thread: it prepares a looper for this thread, shows the toast,
 * then loops so the toast's messages are handled. Errors are printed, not rethrown.
 */
package com.jalnerel.mobilecare;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

final class ToastThread extends Thread
{
  final Context context;
  final String message;
  
  ToastThread(Context context, String message)
  {
    this.context = context;
    this.message = message;
  }
  
  @Override
  public void run()
  {
    try
    {
      Looper.prepare();
      Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
      // loop() runs until this thread's looper is quit, so the return below is reached only after
      // that.
      Looper.loop();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
