/*
 * Forwards download events to UpgradeActivity's handler. 2 means cancelled, 3 failed, 5 progress
 * and 6 success. When the handler is null, each event is dropped.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.update.UpdateListener;

class UpgradeDownloadCallback
    implements UpdateListener
{
    final UpgradeDownloadThread thread;

    UpgradeDownloadCallback(UpgradeDownloadThread upgradeDownloadThread)
    {
        thread = upgradeDownloadThread;
    }

    public void onCancelled()
    {
        if(thread.activity.mHandler != null)
            thread.activity.mHandler.sendEmptyMessage(2);
    }

    public void onFailure()
    {
        if(thread.activity.mHandler != null)
            thread.activity.mHandler.sendEmptyMessage(3);
    }

    public void onProgress(int cur, int total)
    {
        // Current and total travel as arg1 and arg2 of message 5.
        if(thread.activity.mHandler != null)
            thread.activity.mHandler.obtainMessage(5, cur, total).sendToTarget();
    }

    public void onSuccess()
    {
        if(thread.activity.mHandler != null)
            thread.activity.mHandler.sendEmptyMessage(6);
    }
}
