package com.jalnerel.mobilecare.util;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Static access to the application context: the context of the Application of this process
 * (MobileCare), which the system creates before any component of the app runs. AppEnv and
 * ApplicationUtil answer their context from here; AppContextHolder, AppContextUtils and
 * ContextHolder are this class under other names. APP is read when this class loads.
 */
public class AppContext {

    public static final Context APP = get();

    protected AppContext() {
    }

    public static Context get() {
        return ActivityThread.currentApplication().getApplicationContext();
    }

    public static Context getContext() {
        return get();
    }

    public static Context getAppContext() {
        return get();
    }

    /** 0 when the app's own package info cannot be read. */
    public static int getVersionCode() {
        try {
            Context context = get();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** "" when the app's own package info cannot be read. */
    public static String getVersionName() {
        try {
            Context context = get();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLanguage() {
        return ApplicationUtil.getLanguage();
    }
}
