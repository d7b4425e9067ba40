package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.config.AppListUpdater;
import com.jalnerel.mobilecare.config.AppSettings;
import com.jalnerel.mobilecare.helper.InstallScanHandler;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.Logger;

/**
 * Turns package install and removal broadcasts into app messages (the install also as a system
 * message), and has a new app scanned while install protection is on. Other actions, and intents without a data string, are ignored.
 */
public class ApkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("apk receiver");
        String action = intent.getAction();
        String packageName = intent.getDataString();
        if (packageName != null) {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // message sent only when package removed and not replacing
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (!replacing) {
                    // The data string carries a scheme prefix, so "package:com.example.app"
                    // becomes "com.example.app".
                    int index = packageName.indexOf(":");
                    if (index != -1) {
                        packageName = packageName.substring(index + 1);
                    }

                    MessageCenter.getInstance().send(MessageCenter.APK_REMOVED, "param1", packageName);
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                // There is no replacing check here, so an app update, which also sends
                // ACTION_PACKAGE_ADDED, takes this branch too.
                Logger.d("Apk add receiver");
                new AppListUpdater().update(false);
                int index = packageName.indexOf(":");
                if (index != -1) {
                    packageName = packageName.substring(index + 1);
                }
                MessageCenter.getInstance().send(MessageCenter.APK_ADDED, "param1", packageName);
                // The real-time install scanner listens for the install among the system messages.
                SystemMessage.getInstance().send(SystemMessage.APP_INSTALL, "param1", packageName);

                AppSettings settings = AppSettings.getInstance();
                if (settings.isInstallNotifyEnabled()) {
                    String apkPath = getApkPath(context, packageName);
                    if (apkPath != null) {
                        new InstallScanHandler(context, apkPath).startScan();
                    }
                }
            }
        }
    }

    /** The installed package's file, or null when the package is gone again. */
    private static String getApkPath(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
