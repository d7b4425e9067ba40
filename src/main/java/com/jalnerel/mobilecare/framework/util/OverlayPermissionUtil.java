package com.jalnerel.mobilecare.framework.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the lock and charging screens need it).
 */
public final class OverlayPermissionUtil {

    private OverlayPermissionUtil() {
    }

    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }
}
