/*
 * Worker thread that, once started, runs the language manager's initialization away from the
 * caller's thread.
 */
package com.jalnerel.mobilecare;

import com.jalnerel.mobilecare.util.LanguageManager;

class BackgroundThread extends Thread
{
  final MobileCare mobileCare;
  
  BackgroundThread(MobileCare mobileCare)
  {
    this.mobileCare = mobileCare;
  }
  
  @Override
  public void run()
  {
    LanguageManager.initLanguage();
  }
}
