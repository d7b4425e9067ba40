/*
 * Receives log messages from the locale updater and appends them to the crash log, adding the
 * throwable's stack trace when one is given.
 */
package com.jalnerel.mobilecare;

import com.jalnerel.i18n.LogListener;
import com.jalnerel.mobilecare.util.Logger;

class ErrorLogListener
  implements LogListener
{
  final StartupThread startupThread;
  
  ErrorLogListener(StartupThread thread)
  {
    startupThread = thread;
  }
  
  @Override
  public void onLog(String message, Throwable throwable)
  {
    if (throwable != null) {
      // Example: "load failed" with an exception becomes "load failed,e: " plus the trace text; a
      // null throwable leaves the message unchanged.
      message = message + ",e: " + Logger.stackTraceToString(throwable);
    }
    Logger.appendCrashLog(message);
  }
}
