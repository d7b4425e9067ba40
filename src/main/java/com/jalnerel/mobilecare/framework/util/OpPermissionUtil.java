package com.jalnerel.mobilecare.framework.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether the user has given the app usage access (the app-op the deep sleep booster needs to see
 * which apps run).
 */
public final class OpPermissionUtil {

    private OpPermissionUtil() {
    }

    public static boolean hasOpPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
