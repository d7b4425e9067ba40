/*
 * Installs a process-wide handler for uncaught exceptions that shows a toast, logs the throwable,
 * waits, then ends the process. init must run with a context before any crash, because the handler
 * reads that static context. A null throwable is passed on to whatever default handler was in
 * place at install time.
 */
package com.jalnerel.mobilecare;

import android.content.Context;

import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.TaskUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
  private static CrashHandler instance;
  private static Context context;
  private Thread.UncaughtExceptionHandler defaultHandler;
  
  private CrashHandler(Context appContext)
  {
    context = appContext;
    // Captured before replacing it, so the null-throwable branch below can still delegate to it.
    this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }
  
  public static CrashHandler init(Context appContext)
  {
    // Only the first call installs the handler; later calls return the same instance and ignore
    // their context argument.
    if (instance == null) {
      instance = new CrashHandler(appContext);
    }
    return instance;
  }
  
  private static void showToast(Context appContext, String message) {
    // Shown from a fresh thread that prepares its own looper, because the crashing thread may not
    // have one.
    new ToastThread(appContext, message).start();
  }
  
  public static boolean logException(Throwable throwable)
  {
    throwable.printStackTrace();
    // Returns whatever the crash logger reports; the stack trace is printed first either way.
    return Logger.logCrash(throwable);
  }
  
  @Override
  public void uncaughtException(Thread thread, Throwable throwable)
  {
    showToast(context, "I'm sorry, Unknown error program, will exit.");
    if (throwable != null)
    {
      logException(throwable);
      // Give the toast time to show before the process exits
      try
      {
        Thread.sleep(3000L);
      }
      catch (Exception e)
      {
      }
      TaskUtils.terminateApp(context.getPackageName());
      // Exit status 1 ends this process, so nothing after this line runs.
      System.exit(1);
    }
    else
    {
      this.defaultHandler.uncaughtException(thread, throwable);
    }
  }
}
