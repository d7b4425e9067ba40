package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.net.DownloadListener;

/**
 * Hands the download's progress to APKUpgradeDialog's handler as a percent.
 */
class ApkDownloadListener implements DownloadListener {
    final APKUpgradeDialog activity;

    ApkDownloadListener(APKUpgradeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadProgress(double totalBytes, double downloadedBytes, String downloadLocalPath) {
        int percent = totalBytes > 0 ? (int) (downloadedBytes * 100 / totalBytes) : 0;
        activity.handler.obtainMessage(1, percent, 0).sendToTarget();
    }
}
