package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

/**
 * Downloads the package that APKUpgradeDialog was opened for (UpgradeActivity's download URL
 * extra) into the app's folder, off the main thread.
 */
class ApkDownloadThread extends Thread {
    final APKUpgradeDialog activity;

    ApkDownloadThread(APKUpgradeDialog activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String url = activity.getIntent().getStringExtra(UpgradeActivity.EXTRA_UPDATE_DOWNLOAD_URL);
        activity.downloadToFile(new File(Logger.getAppDir(), "upgrade.apk"), url);
    }
}
