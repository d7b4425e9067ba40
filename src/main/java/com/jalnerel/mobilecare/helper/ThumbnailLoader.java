/*
 * Loads one thumbnail at a time for privacy-protected items on a background ThumbnailTask and
 * reports results through the callback. Starting a new load cancels the previous task. cancel also
 * clears the in-memory image cache and deletes the decrypted cache directory, which is also
 * cleared when the loader is built. Decoded images are bounded by the screen size, capped at 480
 * by 800.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.graphics.Point;

import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.ImageCache;
import com.jalnerel.mobilecare.util.DeviceInfoUtil;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;

public class ThumbnailLoader {

    Activity activity;
    ThumbnailCallback callback;
    ImageCache imageCache = new ImageCache();
    int maxWidth;
    int maxHeight;

    private ThumbnailTask thread;

    public ThumbnailLoader(Activity activity, ThumbnailCallback callback) {
        this.activity = activity;
        this.callback = callback;

        Point point = DeviceInfoUtil.getScreenSize();
        // For example, a 1080x1920 screen gives bounds of 480x800, while a 320x480 screen keeps
        // 320x480.
        maxWidth = Math.min(point.x, 480);
        maxHeight = Math.min(point.y, 800);

        cleanTempFiles();
    }

    public synchronized void load(PrivacyProtectionInfo info) {
        if (thread != null) {
            // The old task is only flagged as cancelled. It may finish its current step, but it
            // will not post a success or failure result.
            thread.cancel();
        }

        thread = new ThumbnailTask(this, info);
        thread.start();
    }

    public void cancel() {
        if (thread != null) {
            thread.cancel();
        }

        imageCache.destroy();
        cleanTempFiles();
    }

    private void cleanTempFiles() {
        FileUtils2.deleteDir(PrivacyProtectionInfo.getCacheDir());
    }

    void deleteTempDirectory(String path) {
        // Deletes a "temp" folder next to the given path, so "/a/b/c.db" clears "/a/b/temp".
        File tempDir = new File(new File(path).getParent(), "temp");
        FileUtils2.deleteDir(tempDir);
    }
}
