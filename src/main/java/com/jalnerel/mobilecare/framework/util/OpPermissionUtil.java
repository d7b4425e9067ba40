package com.jalnerel.mobilecare.framework.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

/**
 * Whether the user lets the app draw over other apps (the app-op the power booster's overlay
 * needs over the app-details screens it opens).
 */
public final class OpPermissionUtil {

    private OpPermissionUtil() {
    }

    public static boolean hasOpPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
