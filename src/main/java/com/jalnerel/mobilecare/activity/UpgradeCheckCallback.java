/*
 * Turns update-check results into UpgradeActivity handler messages. 0 means nothing new, and 1
 * comes after the update details are stored. 2 means a network error, 3 a failed check and 4 a
 * cancelled one.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.update.UpdateCallback;

class UpgradeCheckCallback
    implements UpdateCallback
{
    final UpgradeCheckThread thread;

    UpgradeCheckCallback(UpgradeCheckThread upgradeCheckThread)
    {
        thread = upgradeCheckThread;
    }

    public void onCancelled()
    {
        thread.activity.mHandler.sendEmptyMessage(4);
    }

    public void onCheckFailed()
    {
        thread.activity.mHandler.sendEmptyMessage(3);
    }

    public void onCheckFinished(boolean hasAppUpdate, boolean hasDbUpdate, String url, String backupUrl, String apkMd5, 
            String appUpdateTips[], boolean forceFlag)
    {
        // When neither the app nor the database has an update, no details are stored.
        if(!hasAppUpdate && !hasDbUpdate)
        {
            thread.activity.mHandler.sendEmptyMessage(0);
            return;
        }
        // The fields are written before message 1 is sent, so whatever handles it sees the new
        // values.
        thread.activity.hasAppUpdate = hasAppUpdate;
        thread.activity.hasDbUpdate = hasDbUpdate;
        // url goes to updateUrl and backupUrl to downloadUrl.
        thread.activity.updateUrl = url;
        thread.activity.downloadUrl = backupUrl;
        thread.activity.appMd5 = apkMd5;
        thread.activity.tipLines = appUpdateTips;
        String type;
        // forceFlag chooses between "force" and "option".
        if(forceFlag)
            type = "force";
        else
            type = "option";
        thread.activity.updateType = type;
        thread.activity.mHandler.sendEmptyMessage(1);
    }

    public void onNetworkError()
    {
        thread.activity.mHandler.sendEmptyMessage(2);
    }

}
