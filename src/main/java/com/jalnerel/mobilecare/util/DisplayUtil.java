package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.StatFs;
import android.util.TypedValue;

import java.util.List;

/**
 * The device answers under the names part of the callers use. Each member is DeviceUtil's; only
 * getDeviceInfo differs, giving the device's description as an array (see its comment).
 */
public class DisplayUtil {

    protected DisplayUtil() {
    }

    public static int dip2px(float dp) {
        return DeviceUtil.dip2px(dp);
    }

    public static int dp2px(float dp) {
        return DeviceUtil.dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return DeviceUtil.dip2px(dp);
    }

    public static int dpToPixels(float dp) {
        return DeviceUtil.dip2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DeviceUtil.dipToPx(context, dp);
    }

    /** Converts scaled pixels (sp, which follow the user's font size) to pixels. */
    public static int scaleToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                DeviceUtil.getContext().getResources().getDisplayMetrics());
    }

    public static Point getScreenSize() {
        return DeviceUtil.getScreenSize();
    }

    public static boolean isTablet() {
        return DeviceUtil.isTablet();
    }

    public static Object getSystemService(String name) {
        return DeviceUtil.getSystemService(name);
    }

    public static long getAvailMemory() {
        return DeviceUtil.getAvailMemory();
    }

    public static long getAvailableMemory() {
        return DeviceUtil.getAvailMemory();
    }

    public static long getTotalMemory() {
        return DeviceUtil.getTotalMemory();
    }

    public static String getStoragePath() {
        return DeviceUtil.getSDCardDir();
    }

    public static String getExternalStoragePath() {
        return DeviceUtil.getExternalStoragePath();
    }

    public static List<String> getStorageList() {
        return DeviceUtil.getStorageList();
    }

    /** {total, available} bytes of the primary external storage; {0, 0} when it is not mounted. */
    public static long[] getExternalStorageSpace() {
        String path = DeviceUtil.getSDCardDir();
        if (path == null) {
            return new long[] {0, 0};
        }
        StatFs stat = new StatFs(path);
        return new long[] {stat.getTotalBytes(), stat.getAvailableBytes()};
    }

    public static List<PackageInfo> getCategoryList() {
        return DeviceUtil.getInstalledApps();
    }

    public static boolean isDialogShowing() {
        return DeviceUtil.isDialogSuppressed();
    }

    public static boolean isBluetoothAvailable() {
        return DeviceUtil.hasBluetooth();
    }

    public static boolean isMobileDataAvailable() {
        return DeviceUtil.isMobileDataAvailable();
    }

    public static boolean isMobileDataUnavailable() {
        return !DeviceUtil.isMobileDataAvailable();
    }

    public static boolean isSimAbsent() {
        return !DeviceUtil.hasSIMcard();
    }

    /**
     * The device as {manufacturer, model, description}; the description (manufacturer, model and
     * Android release) is what the account requests send as "deviceinfo".
     */
    public static String[] getDeviceInfo() {
        return new String[] {Build.MANUFACTURER, Build.MODEL,
                Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE};
    }

    public static String[] getDeviceInfoArray() {
        return getDeviceInfo();
    }

    /** The storage roots, where the file browser starts. */
    public static List<String> getCandidateFiles() {
        return DeviceUtil.getAllExternalStoragePath();
    }

    /**
     * Kindle Fire's own status bar shows no app icons beside the notifications, so the choice of
     * both icons is not offered there.
     */
    public static boolean shouldHideAmcIcon() {
        return DeviceUtil.isKindleFire();
    }
}
