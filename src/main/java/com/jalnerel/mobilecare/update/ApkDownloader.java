/*
 * Downloads an update APK to one fixed file in the app's private files directory and reports
 * progress and the outcome through an ApkUpdateNotification. init queues a single item and lets
 * the base reset its counters. start runs the base download, then marks the notification failed,
 * or successful with the file's Uri. Each progress callback formats the base's overall percent for
 * the notification. init must come before start.
 */
package com.jalnerel.mobilecare.update;

import android.content.Context;
import android.net.Uri;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.statusbar.ApkUpdateNotification;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.File;

public class ApkDownloader extends BaseDownloader {
    private String mUrl;
    private ApkUpdateNotification mNotification;
    private String mNotificationTitle;
    private File mApkFile;

    public ApkDownloader(String url) {
        mUrl = url;
        mNotification = new ApkUpdateNotification();
        mNotificationTitle = ApplicationUtil.getAppContext().getString(R.string.notification_apk_update_start);
    }

    /*
     * @see com.jalnerel.mobilecare.update.BaseDownloader#init()
     */
    @Override
    public boolean init() {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.Url = mUrl;
        // An empty md5 makes the base skip the checksum check.
        downloadItem.md5 = "";

        Context context = ApplicationUtil.getAppContext();
        // Every run reuses this same path; the base deletes an existing file there before
        // downloading again.
        String strTempDir = context.getApplicationContext().getFilesDir() + "/mobilecare_temp.apk";
        mApkFile = new File(strTempDir);
        downloadItem.SaveFile = mApkFile;
        // the base downloader writes into tempFile, which is the apk handed to the installer
        downloadItem.tempFile = mApkFile;

        mDownloadList.add(downloadItem);
        return super.init();
    }

    /*
     * @see com.jalnerel.mobilecare.update.BaseDownloader#start()
     */
    @Override
    public boolean start() {
        boolean ret = super.start();
        if (!ret) {
            mNotification.fail();
        } else {
            Uri uri = Uri.fromFile(mApkFile);
            // Success is reported only after the base has downloaded every queued item.
            mNotification.success(uri);
        }

        return ret;
    }

    /*
     * @see com.jalnerel.mobilecare.update.BaseDownloader#onDownload(double, double, java.lang.String)
     */
    @Override
    public void onDownload(double totalSize, double downloadSize, String file) {
        super.onDownload(totalSize, downloadSize, file);
        // The percent is printed with one decimal, so 42.37 becomes "42.4%"; the default locale
        // decides the decimal separator.
        String strPercent = String.format("%.1f", mCurrentPercent) + "%";
        mNotification.update(mNotificationTitle, strPercent);
    }

}
