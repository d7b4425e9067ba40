package com.jalnerel.mobilecare.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnerel.mobilecare.model.AppInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The apps the user keeps out of deep sleep, by package name.
 */
public class WhiteListStore {
    private static final String KEY = "deep_sleep_white_list";
    private final SharedPreferences prefs;

    public WhiteListStore(Context context) {
        prefs = context.getSharedPreferences("task_config", Context.MODE_PRIVATE);
    }

    /** The stored package name of the app, or null when it is not kept out. */
    public String find(AppInfo app) {
        return prefs.getStringSet(KEY, new HashSet<String>()).contains(app.getPackageName()) ? app.getPackageName() : null;
    }

    public void add(AppInfo app) {
        Set<String> packages = new HashSet<String>(prefs.getStringSet(KEY, new HashSet<String>()));
        packages.add(app.getPackageName());
        prefs.edit().putStringSet(KEY, packages).apply();
    }

    public void remove(AppInfo app) {
        Set<String> packages = new HashSet<String>(prefs.getStringSet(KEY, new HashSet<String>()));
        packages.remove(app.getPackageName());
        prefs.edit().putStringSet(KEY, packages).apply();
    }
}
