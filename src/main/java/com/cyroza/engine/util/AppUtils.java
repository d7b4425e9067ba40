package com.cyroza.engine.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyroza.engine.security.content.AppInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for scan results. A virus name reads "Type/Platform.Family.variant", e.g.
 * "Trojan/Android.FakeInst.a": its type is "Trojan" and its family "FakeInst".
 */
public class AppUtils {
    public static String getVirusTypeName(String virusName, Context context) {
        if (virusName == null) {
            return "";
        }
        int slash = virusName.indexOf('/');
        return slash < 0 ? virusName : virusName.substring(0, slash);
    }

    public static String getVirusTypeText(String virusName, Context context) {
        return getVirusTypeName(virusName, context);
    }

    public static String getVirusDescription(String virusName, Context context) {
        return getVirusTypeName(virusName, context);
    }

    public static String getFamilyName(String virusName) {
        if (virusName == null) {
            return "";
        }
        String rest = virusName.substring(virusName.indexOf('/') + 1);
        String[] parts = rest.split("\\.");
        return parts.length > 1 ? parts[1] : parts[0];
    }

    public static String getVirusFamily(String virusName) {
        return getFamilyName(virusName);
    }

    public static boolean isInstalled(String packageName, PackageManager pm) {
        if (packageName == null) {
            return false;
        }
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Asks the system to uninstall the item's package; an APK file is deleted instead.
     */
    public static void uninstall(AppInfo appInfo, Context context) {
        if (appInfo.isApkFile()) {
            new File(appInfo.getPath()).delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appInfo.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
