package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 通过线程加载并更新进度
 */
class BoosterScanThread extends Thread {
    final BoosterActivity activity;

    BoosterScanThread(BoosterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs off the UI thread. Message 1 is sent only after scannedItems and both times are set,
        // so the handler sees them; the game is launched once the result has shown.
        activity.freeBefore = DeviceUtils.currentTime();
        activity.scannedItems = activity.cleanHelper.scanItems(true, true);
        activity.cleanHelper.cleanItems(activity.scannedItems);
        activity.freeAfter = DeviceUtils.currentTime();
        activity.uiHandler.sendEmptyMessage(1);
        activity.uiHandler.postDelayed(new BoosterDelayedRunnable(activity), 2000L);
        Logger.logTaggedInfo("mobile care", activity.freeBefore + "," + activity.freeAfter);
    }
}
