/*
 * Gives static access to the application context, this app's package name and version code, and a
 * language code taken from saved settings or the system locale; AppContext must hold a context
 * before this class is first touched.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.storage.LanguageSettings;

import java.util.Locale;

/**
 * The static packageName is read when this class loads, from the application context that
 * AppContext gives.
 */
public class AppEnv {

    public static Context getContext() {
        return AppContext.get();
    }

    public static final String packageName = AppEnv.getContext().getPackageName();

    public static final Context appContext = getContext();

    /**
     * 获得 versionCode
     * @return
     */
    public static int getVersionCode() {
        // Stays 0 when the package manager can't find this package.
        int versionCode = 0;
        PackageManager pm = getContext().getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(AppEnv.packageName, 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取语言代码：取已保存设置中 "-" 后的部分，未设置时使用系统语言
     * @return
     */
    public static String getLanguage2() {
        String language = LanguageSettings.getInstance().getLanguage();

        if (language == null || language.length() == 0) {
            return Locale.getDefault().getLanguage();
        }

        // A saved value such as "zh-CN" yields "CN", the second dash-separated part.
        return language.split("-")[1];
    }

}
