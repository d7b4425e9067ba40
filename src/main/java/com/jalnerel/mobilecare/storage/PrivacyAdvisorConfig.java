/*
 * Stores the time of the last privacy-advisor scan as a long in preferences through the BasePrefs
 * getLong and putLong2 helpers.
 */
package com.jalnerel.mobilecare.storage;

public class PrivacyAdvisorConfig extends BasePrefs {

    private final String lastScanTimeKey = "privacy_advisor_last_scan_time";

    private final String lastScanAdAppCountKey = "privacy_advisor_last_scan_ad_app_count";

    private final String lastScanAllAppCountKey = "privacy_advisor_last_scan_all_app_count";

    public long getLastScanTime() {
        return getLong(lastScanTimeKey);
    }

    public void setLastScanTime(long lastScanTime) {
        putLong2(lastScanTimeKey, lastScanTime);
    }
}
