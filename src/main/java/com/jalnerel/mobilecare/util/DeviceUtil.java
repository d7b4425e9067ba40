package com.jalnerel.mobilecare.util;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalnerel.mobilecare.storage.AccountPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Answers about the device from the Android APIs: screen, memory, storage, telephony and the
 * hardware features, for the application context (AppContext) unless a context is given.
 * DeviceUtils is the same class under its other name.
 */
public class DeviceUtil {

    protected DeviceUtil() {
    }

    public static Context getContext() {
        return AppContext.get();
    }

    public static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    /* ---------- screen ---------- */

    /** Converts dp to pixels with the screen density, rounded to the nearest pixel. */
    public static int dip2px(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Converts dp to pixels, rounded with Math.round. */
    public static int dpToPxRounded(float dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    /** Width (x) and height (y) of the screen in pixels. */
    public static Point getScreen(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static Point getScreenSize() {
        return getScreen(getContext());
    }

    public static Point getScreenSize(Context context) {
        return getScreen(context);
    }

    /** A tablet is a device whose screen is of the large or xlarge size class. */
    public static boolean isTablet() {
        int size = getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /* ---------- memory ---------- */

    /** Memory the system has available, in bytes. */
    public static long getAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }

    public static long getAvailableMemory() {
        return getAvailMemory();
    }

    /** Total memory of the device, in bytes. */
    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /* ---------- storage ---------- */

    /** Path of the primary external storage, or null when it is not mounted. */
    public static String getSDCardDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getSdCardPath() {
        return getSDCardDir();
    }

    public static String getSdcardPath() {
        return getSDCardDir();
    }

    /** Path of the primary external storage, mounted or not. */
    public static String getPrimaryStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean isExternalStorageEmulated() {
        return Environment.isExternalStorageEmulated();
    }

    /**
     * Root paths of every mounted external storage, the primary one first. Each volume is found
     * from the app's own external files folder on it (…/Android/data/&lt;package&gt;/files).
     */
    public static ArrayList<String> getAllExternalStoragePath() {
        ArrayList<String> paths = new ArrayList<String>();
        File[] dirs = getContext().getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    path = path.substring(0, index);
                }
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        String primary = getSDCardDir();
        if (primary != null && !paths.contains(primary)) {
            paths.add(0, primary);
        }
        return paths;
    }

    public static ArrayList<String> getStoragePaths() {
        return getAllExternalStoragePath();
    }

    public static ArrayList<String> getSdCardPaths() {
        return getAllExternalStoragePath();
    }

    public static List<String> getMountedPaths() {
        return getAllExternalStoragePath();
    }

    public static List<String> getStorageList() {
        return getAllExternalStoragePath();
    }

    /** The first mounted storage other than the primary one (a removable card), or null. */
    public static String getExternalStoragePath() {
        String primary = getPrimaryStoragePath();
        for (String path : getAllExternalStoragePath()) {
            if (!path.equals(primary)) {
                return path;
            }
        }
        return null;
    }

    public static String getExternalSdPath() {
        return getExternalStoragePath();
    }

    /** A path is usable when it is a readable folder with room on it. */
    public static boolean isPathUsable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isDirectory() || !file.canRead()) {
            return false;
        }
        try {
            return new StatFs(path).getTotalBytes() > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Backups are written to the external storage, so they need it mounted and writable. */
    public static boolean isBackupAllowed() {
        return getSDCardDir() != null;
    }

    /** Cloud backup saves contacts, call log and messages, which a device without telephony lacks. */
    public static boolean isCloudBackupUnsupported() {
        return !hasPhone();
    }

    /** Cloud backup is disabled while no backup can be written. */
    public static boolean isCloudBackupDisabled() {
        return !isBackupAllowed();
    }

    /* ---------- features and telephony ---------- */

    private static boolean hasFeature(String feature) {
        return getContext().getPackageManager().hasSystemFeature(feature);
    }

    public static boolean hasPhone() {
        return hasFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean isPhone() {
        return hasPhone();
    }

    public static boolean isTelephonySupported() {
        return hasPhone();
    }

    /** Call blocking needs telephony. */
    public static boolean supportsCallBlocking() {
        return hasPhone();
    }

    public static boolean hasBluetooth() {
        return hasFeature(PackageManager.FEATURE_BLUETOOTH) && BluetoothAdapter.getDefaultAdapter() != null;
    }

    public static boolean isBluetoothSupported() {
        return hasBluetooth();
    }

    public static boolean hasGps() {
        return hasFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static boolean hasNFC() {
        return hasFeature(PackageManager.FEATURE_NFC);
    }

    /** A SIM card is present and ready. */
    public static boolean hasSIMcard() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Mobile data needs telephony and a ready SIM card. */
    public static boolean isMobileDataAvailable() {
        return hasPhone() && hasSIMcard();
    }

    /** True when this app's accessibility service is among the enabled ones. */
    public static boolean isAccessibilityServiceEnabled() {
        Context context = getContext();
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    public static boolean isLocationServiceOn() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device id of the phone, or "" when there is none or it may not be read. */
    public static String getIMEI() {
        return getImei(getContext());
    }

    public static String getImei() {
        return getIMEI();
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The wifi MAC address, or "" when it cannot be read. */
    public static String getMacAddress() {
        return getMacAddress(getContext());
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** Sends a text message, split into parts when it is longer than one message holds. */
    public static void sendSms(String number, String message) {
        SmsManager sms = SmsManager.getDefault();
        ArrayList<String> parts = sms.divideMessage(message);
        sms.sendMultipartTextMessage(number, null, parts, null, null);
    }

    /** Vibrates for the given milliseconds. */
    public static void getVibrator(long milliseconds) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    /* ---------- device and system ---------- */

    public static boolean isLGDevice() {
        return Build.MANUFACTURER.toLowerCase(Locale.US).contains("lg");
    }

    public static boolean isLgDevice() {
        return isLGDevice();
    }

    /** LG phones don't let the app block calls (see BlockModeSettingActivity). */
    public static boolean isRestrictedDevice() {
        return isLGDevice();
    }

    public static boolean isSamsungDevice() {
        return Build.MANUFACTURER.toLowerCase(Locale.US).contains("samsung");
    }

    public static boolean isKindleFire() {
        return Build.MANUFACTURER.equalsIgnoreCase("Amazon") && Build.MODEL.startsWith("KF");
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanMr1OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isKk() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMarshmallowOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** From KitKat on, only the default SMS app may write or delete messages. */
    public static boolean isSmsWriteRestricted() {
        return isKk();
    }

    /** PackageParser lost its String constructor in Lollipop. */
    public static boolean isPackageParserUnsupported() {
        return isLollipopOrHigher();
    }

    /** This build is the full edition of the app; no lite edition is built from these sources. */
    public static boolean isLiteVersion() {
        return false;
    }

    /** The account is paid (type 1) or a subscription (type 2), as AccountChecker2.isPaid tells. */
    public static boolean isPremiumVersion() {
        AccountPreferences account = AccountPreferences.getInstance();
        return account.isTypeOne() || account.isTypeTwo();
    }

    /** Dialogs are not shown while a monkey (automated test) drives the device. */
    public static boolean isDialogSuppressed() {
        return ActivityManager.isUserAMonkey();
    }

    /** The CPU's name from /proc/cpuinfo ("Hardware" or "model name"), or "" when unknown. */
    public static String getCpuName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0 && (line.startsWith("Hardware") || line.startsWith("model name"))) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // unreadable: unknown
        } finally {
            StreamUtils.closeIO(reader);
        }
        return "";
    }

    /** Device lines written at the head of a log file. */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("MANUFACTURER: ").append(Build.MANUFACTURER).append("\r\n");
        sb.append("MODEL: ").append(Build.MODEL).append("\r\n");
        sb.append("RELEASE: ").append(Build.VERSION.RELEASE).append("\r\n");
        sb.append("SDK: ").append(Build.VERSION.SDK_INT).append("\r\n");
        return sb.toString();
    }

    public static List<PackageInfo> getInstalledApps() {
        return getContext().getPackageManager().getInstalledPackages(0);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** True when the activity in front is a home screen (launcher). */
    public static boolean isHomeScreen() {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<String> launchers = new ArrayList<String>();
        for (ResolveInfo info : pm.queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            launchers.add(info.activityInfo.packageName);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && launchers.contains(tasks.get(0).topActivity.getPackageName());
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Sleeps, returning early when interrupted. */
    public static void sleep(long milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static boolean isNfcSupported() {
        return hasNFC();
    }

    public static int getScreenWidth() {
        return getScreenSize().x;
    }

    public static int getScreenWidth(Context context) {
        return getScreen(context).x;
    }

    public static int getScreenHeight(Context context) {
        return getScreen(context).y;
    }

    public static boolean isMobileDataSupported() {
        return isMobileDataAvailable();
    }

    public static boolean hasPhoneService() {
        return hasPhone();
    }

    public static boolean isAirplaneModeOn() {
        return Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /** The app's server can be reached only over a connected network. */
    public static boolean isServerAvailable() {
        return isNetworkAvailable();
    }

    public static void vibrate(long milliseconds) {
        getVibrator(milliseconds);
    }

    public static Object getService(String name) {
        return getSystemService(name);
    }

    public static boolean isAccessibilityEnabled() {
        return isAccessibilityServiceEnabled();
    }
}
