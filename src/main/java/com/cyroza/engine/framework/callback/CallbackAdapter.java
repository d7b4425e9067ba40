package com.cyroza.engine.framework.callback;

import android.content.Context;
import android.os.Bundle;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLInstallScanListener;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.engine.security.ScanRecord;
import com.cyroza.engine.security.ScanUiHandler;
import com.cyroza.engine.security.content.AppInfo;

/**
 * Hands the update and install-scan messages (the codes of MessgeHelper) on to the callbacks that
 * are set: 0 check start, 1 check end, 2 update start, 3 update end, 6 update progress, 4 and 5
 * install scan start and end.
 */
public class CallbackAdapter extends ScanUiHandler {
    private AVLInstallScanListener installScanListener;
    private AVLUpdateCheckCallBack updateCheckCallback;
    private AVLUpdateCallback updateCallback;

    public CallbackAdapter() {
    }

    public CallbackAdapter(Context context) {
    }

    public void setInstallScanListener(AVLInstallScanListener listener) {
        installScanListener = listener;
    }

    public void setUpdateCheckCallback(AVLUpdateCheckCallBack callback) {
        updateCheckCallback = callback;
    }

    public void setUpdateCallback(AVLUpdateCallback callback) {
        updateCallback = callback;
    }

    @Override
    protected void onUpdateCheckStart() {
        if (updateCheckCallback != null) {
            updateCheckCallback.UpdateCheckStart();
        }
    }

    @Override
    protected void onUpdateCheckEnd(ScanRecord record) {
        if (updateCheckCallback != null) {
            updateCheckCallback.UpdateCheckEnd(AVLCheckUpdate.castFormAAVLCheckUpdate(record));
        }
    }

    @Override
    protected void onUpdateStart() {
        if (updateCallback != null) {
            updateCallback.UpdateStart();
        }
    }

    @Override
    protected void onUpdateEnd(int result) {
        if (updateCallback != null) {
            updateCallback.UpdateEnd(result);
        }
    }

    @Override
    protected void onUpdateProgress(int progress) {
        if (updateCallback != null) {
            updateCallback.UpdateProgress(progress);
        }
    }

    @Override
    protected void onItemScanned(AppInfo appInfo) {
        if (installScanListener != null) {
            installScanListener.installScanSart(appInfo.getAppName(), appInfo.getPath());
        }
    }

    @Override
    protected void onItemFinished(AppInfo appInfo) {
        if (installScanListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("PackageName", appInfo.getPackageName());
            bundle.putString("AppName", appInfo.getAppName());
            bundle.putString("VirusName", appInfo.getVirusName());
            bundle.putString("Path", appInfo.getPath());
            installScanListener.installScanEnd(appInfo.getLevel(), bundle);
        }
    }
}
