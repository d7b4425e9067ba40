package com.jalnerel.mobilecare.system.dao;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * The app's own settings that the other layout's screens keep in the shared "config" file: whether
 * the user lets GCM data be collected (settings/ui/GCMPrivacyActivity's toggle), and the rating
 * guide's state (scoreguide/ScoreGuideActivity: finished, times dismissed, when it may come again).
 */
public class SystemSettingsDao extends BasePrefs {

    private static SystemSettingsDao instance;

    private final String gcmEnabledKey = "gcm_enabled";
    private final String scoreGuideFinishedKey = "score_guide_finished";
    private final String scoreGuideShowCountKey = "score_guide_show_count";
    private final String scoreGuideFollowUpTimeKey = "score_guide_follow_up_time";
    private final String scoreGuideLastShowTimeKey = "score_guide_last_show_time";
    private final String apkShowTimesKey = "apk_show_times";

    public static synchronized SystemSettingsDao getInstance() {
        if (instance == null) {
            instance = new SystemSettingsDao();
        }
        return instance;
    }

    public boolean isGcmEnabled() {
        return getBoolean(gcmEnabledKey);
    }

    public void setGcmEnabled(boolean enabled) {
        putBoolean2(gcmEnabledKey, enabled);
    }

    public boolean isScoreGuideFinished() {
        return getBoolean(scoreGuideFinishedKey);
    }

    public void setScoreGuideFinished(boolean finished) {
        putBoolean2(scoreGuideFinishedKey, finished);
    }

    public int getScoreGuideShowCount() {
        return getInt(scoreGuideShowCountKey);
    }

    public void setScoreGuideShowCount(int count) {
        putInt2(scoreGuideShowCountKey, count);
    }

    /**
     * 0 until a dismissal has set it (BasePrefs' getLong answers -1 for a missing key).
     */
    public long getScoreGuideFollowUpTime() {
        return prefs.getLong(scoreGuideFollowUpTimeKey, 0);
    }

    public void setScoreGuideFollowUpTime(long time) {
        putLong2(scoreGuideFollowUpTimeKey, time);
    }

    /** 0 until a show has set it. */
    public long getScoreGuideLastShowTime() {
        return prefs.getLong(scoreGuideLastShowTimeKey, 0);
    }

    public int getApkShowTimes() {
        return getInt(apkShowTimesKey);
    }
}
