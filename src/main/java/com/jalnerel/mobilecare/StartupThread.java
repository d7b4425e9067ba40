package com.jalnerel.mobilecare;

import android.content.Context;

import com.jalnerel.i18n.LocaleUpdater;
import com.jalnerel.mobilecare.helper.ResourceI18nSupport;
import com.jalnerel.mobilecare.storage.BlackWhiteListManager;

/**
 * Does startup work off the main thread.
 */
class StartupThread extends Thread
{
  final MobileCare mobileCare;
  
  StartupThread(MobileCare paramMobileCare)
  {
    this.mobileCare = paramMobileCare;
  }
  
  @Override
  public void run()
  {
    Context localContext = mobileCare.getApplicationContext();
    new BlackWhiteListManager(localContext).importBackups();
    // The listener is set before init so errors raised during locale setup reach the crash log.
    LocaleUpdater.setLogListener(new ErrorLogListener(this));
    LocaleUpdater.init(localContext, new ResourceI18nSupport());
  }
}
