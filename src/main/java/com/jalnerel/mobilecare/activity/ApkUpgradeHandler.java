package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

/**
 * APKUpgradeDialog's messages on the main thread: the download's progress (1, the percent in
 * arg1), and its failure (2 or 3), which offers a retry.
 */
class ApkUpgradeHandler extends Handler {
    final APKUpgradeDialog activity;

    ApkUpgradeHandler(APKUpgradeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == 1) {
            activity.progressView.setProgress(msg.arg1);
            activity.progressText.setText(msg.arg1 + "%");
        } else {
            activity.showErrorMessage(activity.getLocalizedString("download_failed"));
        }
    }
}
