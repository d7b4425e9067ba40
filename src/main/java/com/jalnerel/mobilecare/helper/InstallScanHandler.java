/*
 * Runs the AVLEngine install-time scan on one APK. When the engine reports a nonzero result code,
 * it shows the engine-supplied view in a non-cancelable NewInstallShow dialog and counts the event
 * in the weekly report. The same object is both the scan listener and the result callback passed
 * to getInstallScanView, so the ignore and uninstall actions from that view close the dialog this
 * instance opened. Call startScan after construction; the context and path are fixed at creation.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLInstallScanListener;
import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.ui.widget.NewInstallShow;
import com.jalnerel.mobilecare.util.Logger;

public class InstallScanHandler implements AVLInstallScanListener, AVLScanResultCallback {

    private static final String TAG = InstallScanHandler.class.getSimpleName();

    private NewInstallShow dialog;
    private String apkPath;
    private Context context;

    public InstallScanHandler(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }

    public void startScan () {
        AVLEngine.InstallScan(context, apkPath, this);
    }

    @Override
    public void installScanSart(String appName, String path) {
        Logger.logInfo(TAG + "installScanSart: " + appName + ", filePath:" + path);
    }

    @Override
    public void installScanEnd(int resultCode, Bundle resultBundle) {
        Logger.logInfo(TAG + "installScanEnd: " + resultCode);
        if (resultCode != 0) {
            View view = AVLEngine.getInstallScanView(context, resultBundle, this);

            if (view != null) {
                dialog = new NewInstallShow(context);
                dialog.addview(view);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                // The system-alert window type lets the dialog appear over other apps and does not
                // depend on an activity window.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();
                // Counted once each time a warning dialog is actually shown; a null view shows and
                // counts nothing.
                WeeklyReportLogger.getInstance().logAntivirusUsage(1);
            }
        }
    }

    @Override
    public void ScanResult(int malware, int warning) {
        Logger.logInfo(TAG + "ScanResult: " + malware);
    }

    @Override
    public void doIgnore() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean doUninstall(String packageName,  String virusName, String fullPath) {
        boolean result = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        return result;
    }
}
