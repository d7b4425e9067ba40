package com.jalnerel.mobilecare.activity;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.jalnerel.mobilecare.openavl.info.CheckInfoUnit;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtil;

/**
 * Asks the engine whether a newer engine or virus database is offered, and tells the upgrade
 * screen: message 1 when one is (the pending flag is set), 0 when not, 2 without a network. A
 * failed check is posted again, at most three attempts in all; after the last one the stored
 * pending flag answers, and without one the next automatic check waits 12 more hours.
 */
class AVLDbCheckTask implements AVLUpdateCheckCallBack, Runnable {
    final AVLDbUpgradeActivity activity;
    private int retryCount = 1;

    AVLDbCheckTask(AVLDbUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (NetworkUtil.isNetworkAvailable()) {
            int result = AVLEngine.CheckUpdate(this);
            Logger.logInfo("--avl: AVLEngine.CheckUpdate result: " + result);
            if (result != 0) {
                UpdateCheckEnd(null);
            }
        } else {
            activity.mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void UpdateCheckStart() {
        Logger.logInfo("--avl: UpdateCheckStart");
    }

    @Override
    public void UpdateCheckEnd(AVLCheckUpdate checkUpdate) {
        if (activity.cancelled) {
            return;
        }
        AvlPrefs prefs = AvlPrefs.getInstance();
        if (checkUpdate != null && checkUpdate.engine_update != AVLCheckUpdate.ACTION_UPDATE_FAIL
                && checkUpdate.virusLib_update != AVLCheckUpdate.ACTION_UPDATE_FAIL) {
            CheckInfoUnit info = new CheckInfoUnit();
            info.applyUpdate(checkUpdate);
            boolean needed = info.engineInfo.needUpdate || info.virusInfo.needUpdate;
            prefs.setAvlDbUpdated(needed);
            prefs.setManualCheckTime(System.currentTimeMillis());
            activity.mHandler.sendEmptyMessage(needed ? 1 : 0);
        } else if (retryCount < 3) {
            retryCount++;
            activity.mHandler.postDelayed(this, 1000L);
        } else {
            prefs.setManualCheckTime(System.currentTimeMillis());
            if (prefs.isAvlDbUpdated()) {
                activity.mHandler.sendEmptyMessage(1);
            } else {
                long time = prefs.getAvlDbUpdateTime();
                if (time > 0) {
                    prefs.setAvlDbUpdateTime(time + 43200000L);
                }
                activity.mHandler.sendEmptyMessage(0);
            }
        }
    }
}
