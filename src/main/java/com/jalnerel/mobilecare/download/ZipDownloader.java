package com.jalnerel.mobilecare.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.net.DownloadListener;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.util.NetworkUtil;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Downloads a language package (a zip named by its language code) from the language package
 * server into the given file and reports to the handler: ACTION_BEGIN ("size" in KB) and
 * ACTION_LOADING ("percent", "loaded" and "size" in bytes) while it loads, then 1 when there is no
 * connection, 2 when the package can't be fetched or stored, 3 when it is no readable zip, 4 when
 * the package is in place.
 */
public class ZipDownloader implements DownloadListener {
    public static final int ACTION_BEGIN = 5;
    public static final int ACTION_LOADING = 6;

    private final Handler handler;
    private volatile boolean cancelled;
    private boolean begun;

    public ZipDownloader(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * Stops reporting; a file that was being loaded is not put in place.
     */
    public void cancel() {
        cancelled = true;
    }

    public void download(String zipName, File target) {
        File temp = new File(target.getAbsolutePath() + ".tmp");
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        temp.delete();
        if (!NetworkUtil.isConnected()) {
            send(1);
            return;
        }
        if (!HttpClientFactory.getInstance().downloadWithRetry(UrlConfig.getLanguagePackageDownUrl() + zipName, temp, this)) {
            temp.delete();
            send(2);
            return;
        }
        if (cancelled) {
            temp.delete();
            return;
        }
        target.delete();
        if (!temp.renameTo(target)) {
            temp.delete();
            send(2);
            return;
        }
        try {
            new ZipFile(target).close();
        } catch (Exception e) {
            send(3);
            return;
        }
        send(4);
    }

    @Override
    public void onDownloadProgress(double totalBytes, double downloadedBytes, String downloadLocalPath) {
        if (cancelled) {
            return;
        }
        Message msg = handler.obtainMessage();
        Bundle data = new Bundle();
        if (!begun) {
            begun = true;
            msg.what = ACTION_BEGIN;
            data.putInt("size", (int) (totalBytes / 1024));
        } else {
            msg.what = ACTION_LOADING;
            data.putInt("percent", (int) (downloadedBytes * 100 / totalBytes));
            data.putFloat("loaded", (float) downloadedBytes);
            data.putInt("size", (int) totalBytes);
        }
        msg.setData(data);
        handler.sendMessage(msg);
    }

    private void send(int what) {
        if (!cancelled) {
            handler.sendEmptyMessage(what);
        }
    }
}
