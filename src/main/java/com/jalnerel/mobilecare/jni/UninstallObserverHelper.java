/*
 * Starts a native uninstall observer at most once per process. startObserver gathers the app data
 * directory, a formatted uninstall URL from AppConfig, a device id and the SDK level. It then
 * passes them to the native startWork, whose library is loaded when the class initializes.
 */
package com.jalnerel.mobilecare.jni;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;

import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.framework.util.LibraryLoader;
import com.jalnerel.mobilecare.security.websecurity.WebSecurityHelper;
import com.jalnerel.mobilecare.statistic.StatisticReporter;
import app.config.AppConfig;

public class UninstallObserverHelper {

    private static boolean loaded = false;

    /**
     * 开启卸载监听
     */
    public synchronized static void startObserver(Context context) {
        // The flag is set before any lookup, so a failed package lookup or a native error is not
        // retried in this process. Because the method is synchronized, two concurrent first calls
        // cannot both start work.
        if (loaded)
            return;

        loaded = true;
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        String dataDir = packageInfo.applicationInfo.dataDir;
        String url = AppConfig.getUninstallUrl();
        String formattedUrl = StatisticReporter.formatUrl(url,true);
        String uninstallId = getUninstallId(context);
        int sdkVersion = Build.VERSION.SDK_INT;

        // Any Throwable from the native call, including link errors, is swallowed.
        try {
            startWork(context, dataDir, formattedUrl,uninstallId, sdkVersion);
        }catch (Throwable e){
        }
    }

    private static String getUninstallId(Context context) {
        String osDeviceId = WebSecurityHelper.getDeviceId(context);
        // A null or empty device id falls back to WebSecurityHelper's fallback id.
        if (TextUtils.isEmpty(osDeviceId)){
            return WebSecurityHelper.getFallbackId(context);
        }
        return osDeviceId;
    }

    @SuppressLint("InlinedApi")
    private static long getUserSerial(){
        long userSerial = 0;
        try {
            UserManager userManager = (UserManager) DeviceUtil.getSystemService(Context.USER_SERVICE);
            UserHandle userHandle = android.os.Process.myUserHandle();
            if (userManager != null){
                userSerial = userManager.getSerialNumberForUser(userHandle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A negative serial is clamped, so -1 becomes 0. An exception or a missing UserManager
        // also leaves 0.
        if (userSerial < 0){
            userSerial = 0;
        }
        return userSerial;
    }

    private static native String startWork(Context context, String appDir, String url, String deviceId, int osVersion);

    static {
        LibraryLoader.loadLibrary("uninstallobserver");
    }
}
