/*
 * Downloads a queue of items in order through HttpManager while keeping one overall percent across
 * all of them. Subclasses fill mDownloadList and call init, which splits 100 percent evenly into a
 * weight per item. start downloads each item into its temp file, optionally checks its MD5 and an
 * OnVerifiedListener, and stops at the first failure. HttpManager reports progress through
 * onDownload, which adds the running item's share to the total for finished items.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.net.HttpManager;
import com.jalnerel.mobilecare.util.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseDownloader implements HttpManager.OnHttpDownloadListener {
    protected List<DownloadItem> mDownloadList = new ArrayList<DownloadItem>();
    protected boolean mIsStopped;
    /**
     * Percent that each item contributes, for example 25 when four items are queued.
     */
    private double mWeight;
    /**
     * Sum of the weights of items already finished, used as the base for the running item's
     * progress.
     */
    private double mLastPercent;
    protected double mCurrentPercent;
    protected boolean mIsDownloadOk;

    private int mCurrentDownloadIndex;
    private int mTotalDownloadCount;

    private OnVerifiedListener mVerifiedListener = null;

    public interface OnVerifiedListener {
        boolean onVerified(DownloadItem item);
    }

    /**
     * As a non-static inner class, an item can only be created through a BaseDownloader instance.
     */
    public class DownloadItem {
        String Url;
        File SaveFile;
        File tempFile;

        String md5;
    }

    /**
     * Resets the download state for the queued items in mDownloadList.
     * 
     * @return false if nothing is queued
     */
    public boolean init() {
        if (mDownloadList == null) {
            return false;
        }

        if (mDownloadList.size() <= 0) {
            return false;
        }

        mTotalDownloadCount = mDownloadList.size();
        mCurrentPercent = 0;
        mLastPercent = 0;
        // init returns early on an empty list, so the count is never zero here; three items give
        // 33.33 each.
        mWeight = 100.0 / mTotalDownloadCount;
        mIsStopped = false;
        mIsDownloadOk = false;
        return true;
    }

    /**
     * stop current download task
     */
    public void stop() {
        mIsStopped = true;
    }

    public boolean start() {
        int successDownloadCount = 0;
        mCurrentDownloadIndex = 0;

        while (mCurrentDownloadIndex < mDownloadList.size()) {
            DownloadItem downloadItem = mDownloadList.get(mCurrentDownloadIndex);

            // A leftover file is removed before each download; if it cannot be deleted, the loop
            // stops and start returns false.
            if (downloadItem.tempFile.exists()) {
                if (!downloadItem.tempFile.delete()) {
                    UpgradeHelper.write2Log(BaseDownloader.class,
                            "Delete file[" + downloadItem.tempFile + "] failed.");
                    break;
                }
            }

            if (HttpManager.getInstance().download(downloadItem.Url, downloadItem.tempFile, this)) {
                // A null or empty md5 skips verification entirely.
                if (!TextUtils.isEmpty(downloadItem.md5)) {
                    String md5 = MD5Utils.getFile(downloadItem.tempFile.getAbsolutePath());
                    if (!downloadItem.md5.equals(md5)) {
                        UpgradeHelper.write2Log(BaseDownloader.class,
                                String.format("Downloaded database [%s] is not match MD5!",
                                        downloadItem.tempFile.getName()));
                        UpgradeHelper.write2Log(BaseDownloader.class,
                                "File verify failed[" + downloadItem.md5 + " | " + md5 + "]");
                        break;
                    }
                }

                // The stop flag is read only here, after an item has fully downloaded, so stop
                // takes effect between items.
                if (mIsStopped) {
                    UpgradeHelper.write2Log(BaseDownloader.class, "Download stoped");
                    break;
                }

                if (mVerifiedListener != null) {
                    // The listener can reject an item, which ends the loop like any other failure.
                    if (!mVerifiedListener.onVerified(downloadItem)) {
                        break;
                    }
                }

            } else {
                UpgradeHelper.write2Log(BaseDownloader.class,
                        "Download file[" + downloadItem.Url + "] failed.");
                break;
            }

            // With two items of weight 50, finishing the first raises mLastPercent to 50.
            mLastPercent += mWeight;
            successDownloadCount++;
            mCurrentDownloadIndex++;
        }

        // Any break leaves the count short, so the result stays false; only init resets it.
        if (successDownloadCount == mDownloadList.size()) {
            mIsDownloadOk = true;
        }

        return mIsDownloadOk;
    }

    public boolean save() {
        return false; // subclasses override this method
    }

    public void setVerifiedListener(OnVerifiedListener listener) {
        mVerifiedListener = listener;
    }

    /*
     * @see com.jalnerel.mobilecare.net.HttpManager.OnHttpDownloadListener#onDownload(double,
     * double, java.lang.String)
     */
    @Override
    public void onDownload(double totalSize, double downloadSize, String file) {
        // With two items, the second at 30 of 60 bytes gives 0.5 × 50 = 25, plus 50 already done,
        // so 75.
        mCurrentPercent = (downloadSize / totalSize) * mWeight;

        mCurrentPercent += mLastPercent;
    }

}
