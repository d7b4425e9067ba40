/*
 * Stores the promotion configuration that was fetched: the last update time, the Facebook ad and
 * weekly report switches as raw strings, the ad count and the ad-usable flag. Each value has a
 * plain getter and setter pair over BasePrefs, and the class does no parsing or checks of its own.
 */
package com.jalnerel.mobilecare.storage;

public class PromotionConfigPrefs extends BasePrefs {
    private final String lastUpdateTimeKey = "promotion_config_last_update_time";
    private final String facebookAdStatusKey = "promotion_config_facebook_ad_status";
    private final String weeklyReportStatusKey = "promotion_config_weekly_report_status";
    private final String adCanUseKey = "promotion_config_ad_can_use";
    private final String adNumKey = "promotion_AD_NUM";

    public void setLastUpdateTime(long lastUpdateTime) {
        putLong2(lastUpdateTimeKey, lastUpdateTime);
    }

    public long getLastUpdateTime() {
        return getLong(lastUpdateTimeKey);
    }

    // facebook广告开关
    public void setFacebookAdStatus(String facebookAdStatus) {
        // The status is kept exactly as the string passed in; callers decide how to read it.
        putString2(facebookAdStatusKey, facebookAdStatus);
    }

    public String getFacebookAdStatus() {
        return getString(facebookAdStatusKey);
    }

    // 每周报告开关
    public void setWeeklyReportStatus(String weeklyReportStatus) {
        putString2(weeklyReportStatusKey, weeklyReportStatus);
    }

    public String getWeeklyReportStatus() {
        return getString(weeklyReportStatusKey);
    }

    // 广告数目
    public void setAdNum(int adNum) {
        putInt2(adNumKey, adNum);
    }

    public int getAdNum() {
        return getInt(adNumKey);
    }

    // 是否可以使用广告
    public void setAdCanUse(boolean adCanUse) {
        putBoolean2(adCanUseKey, adCanUse);
    }

    public boolean isAdCanUse() {
        return getBoolean(adCanUseKey);
    }

}
