/*
 * Saves the last privacy-advisor scan's time, its ad-app count and its total app count as keyed
 * values through IConfig's getLong, setLong, getInt and setInt. Each getter and setter pair uses
 * the same key string, so changing a key stops stored values from being read back. IConfig decides
 * what unset keys return.
 */
package com.jalnerel.mobilecare.dao;

public class PrivacyAdvisorConfig extends IConfig{
	private final String PRIVACY_ADVISOR_KEY_LAST_SCAN_TIME = "privacy_advisor_last_scan_time";
	private final String PRIVACY_ADVISOR_KEY_LAST_SCAN_AD_APP_COUNT = "privacy_advisor_last_scan_ad_app_count";
	private final String PRIVACY_ADVISOR_KEY_LAST_SCAN_ALL_APP_COUNT = "privacy_advisor_last_scan_all_app_count";

	public long getLastScanTime(){

		return getLong(PRIVACY_ADVISOR_KEY_LAST_SCAN_TIME);
	}

	public void setLastScanTime(long lastScanTime){
		setLong(PRIVACY_ADVISOR_KEY_LAST_SCAN_TIME, lastScanTime);
	}
	
	public int getLastScanAdAppCount() {
		
		return getInt(PRIVACY_ADVISOR_KEY_LAST_SCAN_AD_APP_COUNT);
	}
	
	public void setLastScanAdAppCount(int last) {
		setInt(PRIVACY_ADVISOR_KEY_LAST_SCAN_AD_APP_COUNT,last);
	}

	public int getLastScanAllAppCount() {
		
		return getInt(PRIVACY_ADVISOR_KEY_LAST_SCAN_ALL_APP_COUNT);
	}

	public void setLastScanAllAppCount(int last) {
		setInt(PRIVACY_ADVISOR_KEY_LAST_SCAN_ALL_APP_COUNT,last);
	}
	
	
}
