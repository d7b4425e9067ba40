package com.jalnerel.mobilecare;

import com.jalnerel.i18n.LogListener;
import com.jalnerel.mobilecare.util.Logger;

class ErrorLogListener
  implements LogListener
{
  final StartupThread startupThread;
  
  ErrorLogListener(StartupThread paramStartupThread)
  {
    startupThread = paramStartupThread;
  }
  
  @Override
  public void onLog(String paramString, Throwable paramThrowable)
  {
    // With a null throwable, only the message is logged. Otherwise the stack trace follows ",e: ".
    if (paramThrowable != null) {
      paramString = paramString + ",e: " + Logger.stackTraceToString(paramThrowable);
    }
    Logger.appendCrashLog(paramString);
  }
}
