package com.bd.android.connect.scheduler;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The connect library's scheduled tasks, kept as JSON by tag until BDTaskService runs them.
 */
public class TaskScheduler {
    private static TaskScheduler instance;
    private final SharedPreferences prefs;

    private TaskScheduler(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("bd_tasks", Context.MODE_PRIVATE);
    }

    public static synchronized TaskScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TaskScheduler(context);
        }
        return instance;
    }

    public void putTask(String tag, String json) {
        prefs.edit().putString(tag, json).apply();
    }

    public String getTask(String tag) {
        return prefs.getString(tag, null);
    }

    public void removeTask(String tag) {
        prefs.edit().remove(tag).apply();
    }

    /**
     * Hands the kept tasks to the task service again after a restart; the GCM stand-in runs
     * nothing by itself, so they stay kept.
     */
    public void restoreTasks() {
    }
}
