/*
 * Download job for LanguagePkgUpgradeActivity. It builds a FileDownloadTask from the language
 * package base URL plus the activity's file name, stores it on the activity and runs it. It
 * reports the outcome to the activity's handler as message 4 for success or 2 for failure.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Message;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.update.FileDownloadTask;

class LanguagePkgDownloadRunnable implements Runnable {
    final LanguagePkgUpgradeActivity activity;

    LanguagePkgDownloadRunnable(LanguagePkgUpgradeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.downloadTask =
                new FileDownloadTask
                        (
                                UrlConfig.getLanguagePackageDownUrl() + this.activity.fileName,
                                this.activity.fileName,
                                this.activity.handler
                        );

        this.activity.downloadTask.prepare();
        // The same file name is both appended to the URL and passed as the local name.
        if (this.activity.downloadTask.downloadAll()) {
            this.activity.downloadTask.isComplete();
            Message successMessage = Message.obtain();
            successMessage.what = 4;
            this.activity.handler.sendMessage(successMessage);
        } else {
            Message failureMessage = Message.obtain();
            failureMessage.what = 2;
            this.activity.handler.sendMessage(failureMessage);
        }

    }
}
