/*
 * Runs WelcomeActivity's startup work. It schedules the auto kill and, only when auto scan is
 * enabled, the auto scan with the stored week and time. It then runs the AdDataInstaller and
 * GbDataInstaller installs.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.AutoScanScheduler;
import com.jalnerel.mobilecare.helper.ProcessBooster;
import com.jalnerel.mobilecare.installer.AdDataInstaller;
import com.jalnerel.mobilecare.installer.GbDataInstaller;
import com.jalnerel.mobilecare.storage.ScanPrefs;

class WelcomeInitRunnable
    implements Runnable
{
    final WelcomeActivity activity;

    WelcomeInitRunnable(WelcomeActivity welcomeActivity)
    {
        activity = welcomeActivity;
    }

    public void run()
    {
        ProcessBooster.scheduleAutoKill();
        ScanPrefs scanPrefs = new ScanPrefs();
        // With auto scan off, no scan is scheduled here and this code cancels none.
        if(scanPrefs.isAutoScanEnabled())
            AutoScanScheduler.scheduleAutoScan(scanPrefs.getAutoScanWeek(), scanPrefs.getAutoScanTime());
        AdDataInstaller.installAdData();
        GbDataInstaller.installGbData();
    }
}
