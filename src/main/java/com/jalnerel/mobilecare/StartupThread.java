/*
 * Startup work run off the caller's thread: it restores the black and white list backups, then
 * routes locale updater logging into the crash log and starts the updater with resource-based i18n
 * support.
 */
package com.jalnerel.mobilecare;

import android.content.Context;

import com.jalnerel.i18n.LocaleUpdater;
import com.jalnerel.mobilecare.helper.ResourceI18nSupport;
import com.jalnerel.mobilecare.storage.BlackWhiteListManager;

class StartupThread extends Thread
{
  final MobileCare mobileCare;
  
  StartupThread(MobileCare mobileCare)
  {
    this.mobileCare = mobileCare;
  }
  
  @Override
  public void run()
  {
    Context context = mobileCare.getApplicationContext();
    new BlackWhiteListManager(context).importBackups();
    // The listener is set before init, so it is already in place for anything init logs.
    LocaleUpdater.setLogListener(new ErrorLogListener(this));
    LocaleUpdater.init(context, new ResourceI18nSupport());
  }
}
