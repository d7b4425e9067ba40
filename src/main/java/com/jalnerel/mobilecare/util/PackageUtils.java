/*
 * Static helpers that read package data through the package manager from PackageManagerHelper:
 * source path, install time, version, label, icon, install state and storage location, plus
 * parsing of apk files on disk. Most lookups catch their failure and give a fallback of "", 0 or
 * null instead of throwing. parseApkInfo is the shared entry for apk files, and several later
 * members are thin wrappers under other names.
 */
package com.jalnerel.mobilecare.util;

import android.content.pm.ResolveInfo;
import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ServiceManager;
import android.util.DisplayMetrics;

import com.jalnerel.mobilecare.helper.PackageManagerHelper;

import java.io.File;
import java.text.NumberFormat;

@SuppressLint("NewApi")
public class PackageUtils {

    /**
     * Returns the path of the installed apk, or "" when the package is not found.
     */
    public static String getSourceDir(String packageName) {
        String sourceDir = "";
        PackageManager pm = PackageManagerHelper.getPackageManager();
        try {
            sourceDir = pm.getApplicationInfo(packageName, 0).sourceDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceDir;
    }

    public static String getInstallTime(String packageName) {
        String installTime = "";
        PackageManager pm = PackageManagerHelper.getPackageManager();
        try {
            long time = pm.getPackageInfo(packageName, 0).firstInstallTime;
            // Any lookup or formatting failure leaves "" as the result.
            installTime = DateUtils.formatMillis(time, "yyyy/MM/dd HH:mm:ss");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installTime;
    }

    public static String getVersionName(String packageName) {
        PackageManager pm = PackageManagerHelper.getPackageManager();
        String versionName = "";
        try {
            // Gives "" only when the lookup throws; a package found without a version name returns
            // whatever versionName holds.
            versionName = pm.getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            Logger.logError("获取 " + packageName + " 版本名称失败 ");
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 包是否安装
     */
    public static boolean isInstalled(String pkg) {
        if (pkg == null || "".equals(pkg)) {
            return false;
        }
        boolean installed = false;
        final PackageManager pm = PackageManagerHelper.getPackageManager();
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed while keeping their data, so
            // those count as installed here. Any exception, not only a missing name, leads to
            // false.
            pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (final Exception e) {
        }

        return installed;
    }

    /**
     * 卸载一个应用
     *
     * @param packageName
     */
    public static void uninstall(final String packageName) {
        // Opens the system uninstall screen for the package rather than removing it directly;
        // NEW_TASK lets the activity start from a context that may not be an activity.
        final Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEnv.getContext().startActivity(intent);
    }

    /***
     * 获取版本信息 返回6位
     *
     * @return 格式化到6位的版本号
     */
    public static String getFormattedVersionCode() {
        // 4096 is kept when this app's package can't be found. The number is padded to at least
        // six digits with grouping off, in the default locale's format: 123 gives "000123" and
        // 4096 gives "004096".
        int versionCode = 4096;
        final PackageManager pm = PackageManagerHelper.getPackageManager();
        try {
            final PackageInfo info = pm.getPackageInfo(AppEnv.packageName,
                    PackageManager.GET_META_DATA);
            versionCode = info.versionCode;
        } catch (final PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        final NumberFormat fmt = NumberFormat.getInstance();
        fmt.setMinimumIntegerDigits(6);
        fmt.setGroupingUsed(false);
        return fmt.format(versionCode);
    }

    /**
     * Utility method to determine whether a package is installed on external
     * storage.
     */
    public static boolean isOnSdCard(final ApplicationInfo ai) {

        // A null or disabled app counts as not on external storage, and the external-storage flag
        // answers true at once.
        if (ai == null) {
            return false;
        }

        if (!ai.enabled) {
            return false;
        }
        if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
            return true;
        }

        // The internal package manager interface comes from the "package" system service binder;
        // it serves the older-release lookup and the installer preference below.
        final IPackageManager pm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));

        // System apps, and apps with the bit 0x20000000 set, return false before any install
        // location is read.
        if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                || (ai.flags & 0x20000000) != 0) {
            return false;
        }

        int loc = 0;
        // Before API level 10 the install location is read from PackageInfo through a reflective
        // call on the internal interface, and a failed or empty call gives false; later releases
        // read it from the ApplicationInfo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            PackageInfo pi = null;
            try {
                pi = (PackageInfo) ReflectionUtils.invoke(pm, "getPackageInfo",
                        new Class[] { String.class, int.class }, new Object[] {
                                ai.packageName, PackageManager.GET_UNINSTALLED_PACKAGES });
            } catch (final Exception ex) {
            }

            if (pi == null) {
                return false;
            }

            loc = pi.installLocation;

        } else {
            loc = ai.installLocation;
        }

        // Unspecified falls back to the system installer preference and is true only when that
        // prefers external; auto and prefer-external are true; internal-only or any other value is
        // false. An app that declares auto therefore gives true wherever its files are.
        switch (loc) {
        case PackageInfo.INSTALL_LOCATION_UNSPECIFIED:
            // Look for installer preference.
            try {
                loc = pm.getInstallLocation() == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL ? PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL
                        : PackageInfo.INSTALL_LOCATION_AUTO;
            } catch (Exception ex) {
                Logger.logError("Is Package Manager running?");
                return false;
            }
            return loc == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
        case PackageInfo.INSTALL_LOCATION_AUTO:
        case PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL:
            return true;
        default:
            return false;
        }
    }

    public static ApplicationInfo getApplicationInfo(String packageName) {
        PackageManager pm = PackageManagerHelper.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // GET_META_DATA fills the manifest meta-data bundle; null comes back when the package
            // isn't found.
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ai;
    }

    public static Drawable getAppIconByPackage(final String packageName) {
        final ApplicationInfo ai = getApplicationInfo(packageName);
        if (ai == null) {
            return null;
        }

        Drawable appIcon = null;
        final PackageManager pm = PackageManagerHelper.getPackageManager();
        // Both Exception and Error from loading the icon are caught and printed, leaving null.
        try {
            appIcon = pm.getApplicationIcon(ai);
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    /**
     * Works like getAppIconByPackage for an ApplicationInfo already in hand; null in gives null
     * out.
     */
    public static Drawable getAppIcon(final ApplicationInfo ai) {
        if (ai == null) {
            return null;
        }

        Drawable appIcon = null;
        final PackageManager pm = PackageManagerHelper.getPackageManager();
        try {
            appIcon = pm.getApplicationIcon(ai);
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    public static Bitmap getAppIconBitmapByPackage(final String packageName) {
        final ApplicationInfo ai = getApplicationInfo(packageName);
        if (ai == null) {
            return null;
        }
        final PackageManager pm = PackageManagerHelper.getPackageManager();
        return getIconBitmap(pm, ai);
    }

    public static Bitmap getIconBitmap(PackageManager pm, final ApplicationInfo ai) {

        if (ai == null) {
            return null;
        }
        // A null pm falls back to the helper's manager. The icon must be a BitmapDrawable: any
        // other drawable type fails the cast, which is caught, so the result is null.
        if (pm == null) {
            pm = PackageManagerHelper.getPackageManager();
        }
        Bitmap appIcon = null;
        try {
            appIcon = ((BitmapDrawable) pm.getApplicationIcon(ai)).getBitmap();
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }
        return appIcon;

    }

    public static String getAppLabelByPackage(String packageName) {
        String appLabel = "";
        PackageManager pm = PackageManagerHelper.getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            appLabel = getAppLabel(ai);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * ai must be non-null. An empty or null label falls back to the label of the package's launch
     * activity; a package with no launch intent makes that lookup throw, which is caught, leaving
     * "". A found label is trimmed, so " Notes " gives "Notes".
     */
    public static String getAppLabel(ApplicationInfo ai) {
        final PackageManager pm = PackageManagerHelper.getPackageManager();
        CharSequence sequenceApplicationName = pm.getApplicationLabel(ai);
        final String packageName = ai.packageName;
        String applicationName = "";
        if (sequenceApplicationName == null
                || (sequenceApplicationName != null && sequenceApplicationName.length() == 0)) {
            try {
                applicationName = pm
                        .getActivityInfo(
                                pm.getLaunchIntentForPackage(packageName).getComponent(),
                                PackageManager.GET_META_DATA).loadLabel(pm).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            applicationName = sequenceApplicationName.toString().trim();
        }
        return applicationName;
    }

    /**
     * Reads an apk file's ApplicationInfo without installing it. When DeviceUtils allows, the
     * hidden PackageParser is built and called through reflection with default display metrics; if
     * that gives nothing, getPackageArchiveInfo is tried. Every exception is swallowed, so null
     * means neither way worked.
     */
    public static ApplicationInfo parseApkInfo(final String sourceDir) {
        ApplicationInfo ai = null;
        try {
            if (!DeviceUtils.isPackageParserUnsupported()) {
                final PackageParser packageParser = (PackageParser) ReflectionUtils.newInstance(
                        PackageParser.class, new Class[] { String.class },
                        new Object[] { sourceDir });
                final DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                PackageParser.Package pkg = null;
                pkg = (PackageParser.Package) ReflectionUtils.invoke(packageParser,
                        "parsePackage", new Class[] { File.class, String.class,
                                DisplayMetrics.class, int.class }, new Object[] { new File(
                                sourceDir), sourceDir, metrics, 0 });
                if (pkg != null && pkg.applicationInfo != null) {
                    ai = pkg.applicationInfo;
                }
            }

            if (ai == null) {
                final PackageManager pm = PackageManagerHelper.getPackageManager();
                final PackageInfo packageInfo = pm.getPackageArchiveInfo(sourceDir,
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    ai = packageInfo.applicationInfo;
                }
            }

            // Pointing both source paths at the file lets icon and label loading read resources
            // from the archive rather than from an installed copy.
            if (ai != null) {
                ai.sourceDir = sourceDir;
                ai.publicSourceDir = sourceDir;
            }
        } catch (final Exception e) {
        }
        return ai;
    }

    public static String getPackageNameFromApk(final String sourceDir) {
        final ApplicationInfo ai = parseApkInfo(sourceDir);
        if (ai == null) {
            return "";
        }
        return ai.packageName;
    }

    public static String getAppLabelFromApk(final String sourceDir) {
        final ApplicationInfo ai = parseApkInfo(sourceDir);
        if (ai == null) {
            return "";
        }
        return getAppLabel(ai);
    }

    public static Drawable getIconDrawable(ApplicationInfo ai) {
        Drawable appIcon = null;

        if (ai != null) {
            try {
                PackageManager pm = PackageManagerHelper.getPackageManager();
                appIcon = ai.loadIcon(pm);
            } catch (final Exception e) {
                e.printStackTrace();
            } catch (final Error e) {
                e.printStackTrace();
            }
        }
        return appIcon;
    }

    /** Package names of the installed packages. */
    public static List<String> getInstalledPackageNames() {
        List<String> names = new ArrayList<String>();
        // Uses AppContext's package manager, not the helper's, with flags 0, so no components are
        // loaded.
        for (PackageInfo info : AppContext.get().getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    // Members under the names PackageUtil's callers use.

    public static ApplicationInfo getApkAppInfo(String sourceDir) {
        return parseApkInfo(sourceDir);
    }

    public static String getApkPackageName(String sourceDir) {
        return getPackageNameFromApk(sourceDir);
    }

    /** The version name the apk file declares, or "" when it can't be read. */
    public static String getApkVersion(String sourceDir) {
        // Reads the archive with flags 0; a missing, unreadable or version-less file gives "".
        PackageInfo info = PackageManagerHelper.getPackageManager().getPackageArchiveInfo(sourceDir, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The version name of the installed package that the apk file is of. */
    public static String getInstalledVersion(String sourceDir) {
        // The package name read from the apk picks the installed package; an unreadable apk gives
        // "" as the name, and that failed lookup returns "" too.
        return getVersionName(getPackageNameFromApk(sourceDir));
    }

    public static Bitmap getAppIcon(String packageName) {
        return getAppIconBitmapByPackage(packageName);
    }

    public static String getAppLabel(String packageName) {
        return getAppLabelByPackage(packageName);
    }

    public static Drawable getIcon(ApplicationInfo ai) {
        return getIconDrawable(ai);
    }

    public static String getLabel(ApplicationInfo ai) {
        return getAppLabel(ai);
    }

    public static String getInstallDate(String packageName) {
        return getInstallTime(packageName);
    }

    public static String getVersionCode() {
        // Returns this app's version code as the six-digit string, unlike the int overload below,
        // which takes any package and gives 0 on failure.
        return getFormattedVersionCode();
    }

    /** The package's version code, 0 when it isn't installed. */
    public static int getVersionCode(String packageName) {
        try {
            return PackageManagerHelper.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        return getVersionName(context.getPackageName());
    }

    public static boolean isPackageInstalled(String packageName) {
        return isInstalled(packageName);
    }

    /** The activities the launcher shows. */
    public static List<ResolveInfo> queryLaunchableApps(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // With flags 0 every activity answering MAIN with the launcher category is listed, one
        // entry per activity, so an app with two launcher entries appears twice.
        return pm.queryIntentActivities(intent, 0);
    }
}
