/*
 * Starts native uninstall monitoring once per process, giving the native library the app data
 * directory, an uninstall survey URL, a browser activity name and the SDK level. The library loads
 * when the class initializes, before initialize can run.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.util.NativeLibLoader;

public class UninstallObserverHelper {

    static {
        NativeLibLoader.loadLibrary("uninstallobserver");
    }

    private static boolean initialized = false;

    /**
     * The flag is set before the package lookup, so a failed lookup is not retried on a later
     * call. The value returned by startWork is ignored.
     */
    public static synchronized void initialize(Context ctx) {
        if (initialized) {
            return;
        }
        initialized = true;
        PackageManager pm = ctx.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        String dataDir = info.applicationInfo.dataDir;
        String surveyUrl = InstallTracker.buildInstallUrl(UrlConfig.getUninstallSurveyUrl(), true);
        String bw = resolveIdentifier(ctx);
        int version = Build.VERSION.SDK_INT;
        startWork(ctx, dataDir, surveyUrl, bw, version);
    }

    private static String resolveIdentifier(Context ctx) {
        // Prefers Chrome's activity name and falls back to the system browser's when that name is
        // null or empty.
        String chromeIdentifier = BrowserBookmarks.getChromeActivityName(ctx);
        return TextUtils.isEmpty(chromeIdentifier) ? BrowserBookmarks.getSystemBrowserActivityName(ctx) : chromeIdentifier;
    }

    private static native String startWork(Context ctx, String dataDir, String surveyUrl, String bw, int version);
}
