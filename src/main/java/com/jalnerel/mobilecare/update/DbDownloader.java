/*
 * Queues a download for each database entry flagged as needing an update, then later moves the
 * finished files into place. Each entry is downloaded into a sibling temp file. Progress callbacks
 * are forwarded at a limited rate through an overridable hook. After the inherited download state
 * reports success without a stop, save() renames every temp file onto its final path.
 */
package com.jalnerel.mobilecare.update;

import com.jalnerel.mobilecare.net.HttpManager;

import java.io.File;
import java.util.List;

public class DbDownloader extends BaseDownloader implements HttpManager.OnHttpDownloadListener {
	
    private List<DbUpdateInfo> mList;

    private long mLastTime;
    
    public DbDownloader(List<DbUpdateInfo> list) {
        mList = list;
        mLastTime = 0;
    }

    @Override
    public boolean init() {
    	
        // Entries not needing an update are skipped. Each kept item writes to path + "_temp", so
        // "/x/a.db" downloads to "/x/a.db_temp" and the real file stays untouched until save().
        for (int i = 0; i < mList.size(); i++) {
            DbUpdateInfo dbInfo = mList.get(i);
            if (!dbInfo.isNeedUpdate()) {
                continue;
            }

            DownloadItem download = new DownloadItem();
            download.md5 = dbInfo.mMd5;
            download.Url = dbInfo.mUrl;
            String path = dbInfo.getLocalAbsolutePath();
            download.SaveFile = new File(path);
            download.tempFile = new File(path + "_temp");

            mDownloadList.add(download);
        }
        
        return super.init();
    }

    // Progress hook; does nothing here.
    protected void sendProgressMsg(int curr, int total) {
    }

    @Override
    public void onDownload(double totalSize, double downloadSize, String filePath) {
        super.onDownload(totalSize, downloadSize, filePath);
        
        long curTime = System.currentTimeMillis();
        // Progress is reported at most about once per 100 ms, but 100% always passes so the final
        // value is never dropped. For example, with the last report at 1000 ms, a call at 1050 ms
        // at 42% is skipped.
        if (curTime - mLastTime > 100 || (int)mCurrentPercent == 100) {
            mLastTime = curTime;
            sendProgressMsg((int)mCurrentPercent, 100);
        }
    }

    @Override
    public boolean save() {
    	boolean isSaveOk = false;
        // Nothing is renamed unless the download finished and was not stopped.
        if (mIsStopped || !mIsDownloadOk) {
            return isSaveOk;
        }

        boolean result = false;
        for (int i = 0; i < mDownloadList.size(); i++) {
            DownloadItem download = mDownloadList.get(i);
            // Renames run in list order. The first failure returns false at once, leaving earlier
            // files already replaced and later ones still as temp files.
            result = download.tempFile.renameTo(download.SaveFile);
            if (!result) {
                UpgradeHelper.write2Log(BaseDownloader.class,
                        "File rename failed[" +
                        download.tempFile + "]");
                return isSaveOk;
            }
        }

        return true;
    }
}
