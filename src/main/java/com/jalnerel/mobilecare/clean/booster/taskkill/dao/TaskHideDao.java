package com.jalnerel.mobilecare.clean.booster.taskkill.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The apps put to sleep and until when they stay hidden (TaskHideItem), one entry a package in
 * the "task_hide" preferences.
 */
public class TaskHideDao {
    private final SharedPreferences prefs;

    public TaskHideDao(Context context) {
        prefs = context.getSharedPreferences("task_hide", Context.MODE_PRIVATE);
    }

    /** Stores the item; a package stored before gets the new expiry. */
    public void insert(TaskHideItem item) {
        prefs.edit().putLong(item.pkgName, item.expireDeepTime).apply();
    }
}
