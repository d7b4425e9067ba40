package com.cyroza.engine.framework.callback;

import android.content.Context;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.security.ScanHandler;
import com.cyroza.engine.security.content.AppInfo;

/**
 * Hands the scan messages that ScanHelper posts on to an AVLScanListener, on the thread that
 * created the adapter: an item as its level, name, package and path (its virus name stays in the
 * engine's scan_info table). stopToResult set means a stopped scan is reported as finished.
 */
public class ScanListenerAdapter extends ScanHandler {
    public static boolean stopToResult = false;

    private final AVLScanListener listener;

    public ScanListenerAdapter(Context context, AVLScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScanStart() {
        listener.ScanStart();
    }

    @Override
    protected void onScanStop() {
        if (stopToResult) {
            listener.ScanFinished();
        } else {
            listener.ScanStop();
        }
    }

    @Override
    protected void onScanFinished() {
        listener.ScanFinished();
    }

    @Override
    protected void onCrash() {
        listener.onCrash();
    }

    @Override
    protected void onProgress(int count) {
        listener.ScanCount(count);
    }

    @Override
    protected void onItemScanned(AppInfo appInfo) {
        listener.ScanSingleIng(appInfo.getAppName(), appInfo.getPackageName(), appInfo.getPath());
    }

    @Override
    protected void onItemFinished(AppInfo appInfo) {
        listener.ScanSingleEnd(appInfo.getLevel(), appInfo.getAppName(), appInfo.getPackageName(), appInfo.getPath());
    }
}
