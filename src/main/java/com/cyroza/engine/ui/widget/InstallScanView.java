package com.cyroza.engine.ui.widget;

import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.framework.listener.ScanActionListener;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;

/**
 * The result view of an install scan: one app's verdict, whose ignore and uninstall buttons go to
 * the host's AVLScanResultCallback (ignoring also white-lists the app).
 */
public class InstallScanView extends ScanResultFragmentView implements ScanActionListener {
    private final AVLScanResultCallback callback;

    public InstallScanView(Context context, AppInfo appInfo, AVLScanResultCallback callback) {
        super(context);
        this.callback = callback;
        bindAppInfo(appInfo, appInfo.getPath());
        setScanResultListener(this);
    }

    @Override
    public void layoutClick(AppInfo appInfo) {
        AppDataStore store = new AppDataStore(getContext());
        store.insertIfNotExists(appInfo.getPackageName(), 0, appInfo.getVirusName(), appInfo.getDangerLevel());
        callback.doIgnore();
    }

    @Override
    public void uninstallClick(AppInfo appInfo) {
        callback.doUninstall(appInfo.getPackageName(), appInfo.getVirusName(), appInfo.getPath());
    }

    @Override
    public void deleteApkClick(AppInfo appInfo) {
        callback.doUninstall(appInfo.getPackageName(), appInfo.getVirusName(), appInfo.getPath());
    }
}
