/*
 * Creates a new UpdateManager2 as the activity's downloader and runs the update check for the
 * requested app and database types. The results arrive through UpgradeCheckCallback.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.update.UpdateManager2;

class UpgradeCheckThread extends Thread
{
    final UpgradeActivity activity;

    UpgradeCheckThread(UpgradeActivity upgradeActivity)
    {
        activity = upgradeActivity;
    }

    public void run()
    {
        activity.downloader = new UpdateManager2();
        activity.downloader.checkUpdate(activity.isAppUpdateType, activity.isDbUpdateType, new UpgradeCheckCallback(this));
    }
}
