/*
 * Registers an UpgradeDownloadCallback on the activity's shared downloader, creating one if none
 * exists. cancelDownload cancels it and clears the field, so a later run starts with a new
 * downloader.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.update.UpdateManager2;

class UpgradeDownloadThread extends Thread
{
    final UpgradeActivity activity;

    UpgradeDownloadThread(UpgradeActivity upgradeActivity)
    {
        activity = upgradeActivity;
    }

    public void cancelDownload()
    {
        if(activity.downloader != null)
        {
            activity.downloader.cancel();
            activity.downloader = null;
        }
    }

    public void run()
    {
        // Keeps a downloader left by UpgradeCheckThread if one exists.
        if(activity.downloader == null)
            activity.downloader = new UpdateManager2();
        activity.downloader.applyUpdateListener(new UpgradeDownloadCallback(this));
    }
}
