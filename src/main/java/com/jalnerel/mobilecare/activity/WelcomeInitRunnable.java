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

    WelcomeInitRunnable(WelcomeActivity welcomeactivity)
    {
        activity = welcomeactivity;
    }

    /**
     * Startup work: schedules the auto kill, then runs the ad and Gb data installers.
     */
    public void run()
    {
        ProcessBooster.scheduleAutoKill();
        ScanPrefs scanprefs = new ScanPrefs();
        // The auto scan is scheduled only when enabled, using the saved week and time.
        if(scanprefs.isAutoScanEnabled())
            AutoScanScheduler.scheduleAutoScan(scanprefs.getAutoScanWeek(), scanprefs.getAutoScanTime());
        AdDataInstaller.installAdData();
        GbDataInstaller.installGbData();
    }
}
