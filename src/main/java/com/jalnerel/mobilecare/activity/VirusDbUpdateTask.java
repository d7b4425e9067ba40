/*
 * Runs the AVL virus database update and reports to the activity's handler: message 2 for no
 * network, 5 with the progress percent, and 6 when the update ends. A failed run is posted again
 * after one second, for up to three attempts in all. A final failure pushes the stored update time
 * one day ahead.
 */
package com.jalnerel.mobilecare.activity;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

class VirusDbUpdateTask implements AVLUpdateCallback, Runnable {
    final AVLDbUpgradeActivity activity;
    private int retryCount;
    
    public VirusDbUpdateTask(AVLDbUpgradeActivity activity) {
        this.activity = activity;
        // retryCount counts attempts made, starting at 1 for the first run.
        this.retryCount = 1;
    }

    @Override
    public void run() {
        Logger.logInfo("--avl DOwnloadTask: Update run");
        if (NetworkUtil.isNetworkAvailable()) {
            int resultCode = AVLEngine.Update(this);
            // A nonzero result means the update did not start, and it takes the same failure path
            // as a failed update, retries included.
            if (resultCode != 0) {
                // update not started, finish
                this.UpdateEnd(-1);
            }
        } else {
            Logger.logInfo("--avl DOwnloadTask: !isNetworkAvailable()");
            if (activity.mHandler != null) {
                activity.mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    public void UpdateStart() {
        Logger.logInfo("--avl DOwnloadTask: UpdateStart");
    }

    @Override
    public void UpdateEnd(int result) {
        // Once the activity's cancelled flag is set, end results are dropped, so no retry or
        // message follows.
        if (activity.cancelled) {
            // canceled
            return;
        }
        Logger.logInfo("---UpdateEnd ,Size:" + result);
        AvlPrefs avlPrefs = AvlPrefs.getInstance();
        if (result < 0) {
            // Trace: after the first failure the count goes 1 to 2 and the task is reposted, after
            // the second it goes 2 to 3 and is reposted, and the third failure takes the
            // final-failure branch.
            if (retryCount < 3) {
                retryCount++;
                if (activity.mHandler != null) {
                    // Without a handler no retry is posted and nothing further happens for this
                    // run.
                    activity.mHandler.postDelayed(this, 1000L);
                }
            } else {
                // update failed
                UpdateProgress(100);
                avlPrefs.setAvlDbUpdated(false);
                long lastUpdateTime = avlPrefs.getLastAvlUpdateTime();
                // 86400000 ms is one day; a stored time of 0 or less is left unchanged.
                if (lastUpdateTime > 0L) {
                    avlPrefs.setAvlDbUpdateTime(lastUpdateTime + 86400000L);
                }
                if (activity.mHandler != null) {
                    activity.mHandler.sendEmptyMessage(6);
                }
                avlPrefs.setManualCheckTime(System.currentTimeMillis());
            }
        } else {
            // update success
            avlPrefs.setAvlDbUpdated(false);
            avlPrefs.setAvlDbUpdateTime(System.currentTimeMillis());
            if (activity.mHandler != null) {
                activity.mHandler.sendEmptyMessage(6);
            }
            avlPrefs.setManualCheckTime(System.currentTimeMillis());
        }
    }

    @Override
    public void UpdateProgress(int percent) {
        if (activity.mHandler != null) {
            // The percent travels in arg1 of message 5.
            activity.mHandler.obtainMessage(5, percent, 0).sendToTarget();
        }
    }
}
