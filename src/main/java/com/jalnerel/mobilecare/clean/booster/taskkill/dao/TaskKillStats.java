package com.jalnerel.mobilecare.clean.booster.taskkill.dao;

import com.jalnerel.mobilecare.storage.BasePrefs;

/** How many apps the last power boost set out to put to sleep ("task_config" preferences). */
public class TaskKillStats extends BasePrefs {
    private static TaskKillStats instance;

    private TaskKillStats() {
        super("task_config");
    }

    public static synchronized TaskKillStats getInstance() {
        if (instance == null) {
            instance = new TaskKillStats();
        }
        return instance;
    }

    public void setBoostCount(int count) {
        putInt2("power_boost_count", count);
    }

    public int getBoostCount() {
        return getInt("power_boost_count");
    }
}
