/*
 * Prepares scan items on a cached thread pool and reports them through a ScanItemHandler bound to
 * the caller's thread.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanItemLoader {

    ExecutorService executor = Executors.newCachedThreadPool();

    public void shutdown() {
        // shutdownNow interrupts running tasks, and later loadItemAsync calls are rejected with
        // RejectedExecutionException.
        executor.shutdownNow();
    }

    public void loadItemAsync(ScanItem item, ScanItemCallback callback) {
        ScanItemHandler handler = new ScanItemHandler(this, callback);
        executor.execute(new ScanItemTask(this, item, handler));
    }

    public ScanItem prepareScanItem(ScanItem item) {

        // Try get package information first
        try {
            // A failed lookup, such as a package that is not installed, skips setPackageInfo.
            PackageManager pm = AppEnv.getContext().getPackageManager();
            PackageInfo info = pm.getPackageInfo(item.getPackageName(), PackageManager.GET_ACTIVITIES);
            item.setPackageInfo(info);
        } catch (Exception e) {
        }

        // Name and icon are extracted even when the package lookup failed.
        item.extractItemName();
        item.extractBitmapIcon();

        return item;

    }

}
