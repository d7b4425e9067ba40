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
        // Runs off the UI thread. Message 0 is sent only after scanResults and both times are set,
        // so the handler sees them.
        activity.startTime = DeviceUtils.currentTime();
        activity.scanResults = activity.scanHelper.scan(true, true);
        activity.scanHelper.handleResults(activity.scanResults);
        activity.endTime = DeviceUtils.currentTime();
        activity.handler.sendEmptyMessage(0);
        Logger.logTaggedInfo("mobile care", activity.startTime + "," + activity.endTime);
    }
}
