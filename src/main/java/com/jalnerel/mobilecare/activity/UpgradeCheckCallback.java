package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.update.UpdateCallback;

/**
 * Maps check results to handler messages: 0 no update, 1 update found, 2 network error, 3 failure,
 * 4 cancelled.
 */
class UpgradeCheckCallback
    implements UpdateCallback
{
    final UpgradeCheckThread thread;

    UpgradeCheckCallback(UpgradeCheckThread upgradecheckthread)
    {
        thread = upgradecheckthread;
    }

    public void onCancelled()
    {
        thread.activity.mHandler.sendEmptyMessage(4);
    }

    public void onCheckFailed()
    {
        thread.activity.mHandler.sendEmptyMessage(3);
    }

    public void onCheckFinished(boolean flag, boolean flag1, String s, String s1, String s2, 
            String as[], boolean flag2)
    {
        // With neither an app nor a data update, nothing is stored.
        if(!flag && !flag1)
        {
            thread.activity.mHandler.sendEmptyMessage(0);
            return;
        }
        // All fields are set before message 1, so the handler sees complete data.
        thread.activity.hasAppUpdate = flag;
        thread.activity.hasDbUpdate = flag1;
        thread.activity.updateUrl = s;
        thread.activity.downloadUrl = s1;
        thread.activity.appMd5 = s2;
        thread.activity.tipLines = as;
        String s3;
        // flag2 chooses between "force" and "option".
        if(flag2)
            s3 = "force";
        else
            s3 = "option";
        thread.activity.updateType = s3;
        thread.activity.mHandler.sendEmptyMessage(1);
    }

    public void onNetworkError()
    {
        thread.activity.mHandler.sendEmptyMessage(2);
    }

}
