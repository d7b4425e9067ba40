/*
 * Records when the weekly report was last shown and tells whether a week has passed since then.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.util.Logger;

public class WeeklyReportPrefs extends BasePrefs {
    private final String weeklyReportTimeKey = "weekly_report_time";
    private final long weekMillis = 604800000L;

    public WeeklyReportPrefs() {
    }

    public void setLastReportTime(long time) {
        putLong2(weeklyReportTimeKey, time);
    }

    public Long getLastReportTime() {
        return getLong(weeklyReportTimeKey);
    }

    public boolean isWeeklyReportDue() {
        long lastReportTime = getLastReportTime();
        long now = System.currentTimeMillis();
        long timeDiff = Math.abs(now - lastReportTime);
        // Due when the stored time is at least weekMillis (7 × 24 × 3600 × 1000 ms) away from now
        // in either direction; the result is logged before it is returned.
        boolean isDue = timeDiff >= weekMillis;
        Logger.logInfo("weekly show: " + isDue);
        return isDue;
    }


}
