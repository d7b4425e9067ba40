/*
 * Holds browser URL protection settings in the BrowserProConfig preferences as one eagerly created
 * instance shared through getInstance.
 */
package com.jalnerel.mobilecare.storage;

import java.io.File;

/**
 * 类名称：BrowserProtectConfig
 * 类描述：管理与浏览器保护相关配置信息
 */

public class BrowserProtectConfig extends BasePrefs {

	private final String protectNumberKey = "browser_Url_Protect_Number";
	private final String checkFromLocalKey = "browser_url_check_from_local";
	private final String dbVersionKey = "browser_url_db_version";
	private final String dbNewVersionKey = "browser_url_db_new_version";

	private static final BrowserProtectConfig instance = new BrowserProtectConfig();

	private BrowserProtectConfig() {
		super("BrowserProConfig");
	}

	public static BrowserProtectConfig getInstance() {
		return instance;
	}

    /**
     * Writes the same values the getters fall back to when a key is unset: local checking on and
     * both database versions 1.0.
     */
    public void resetDefaults() {
        setCheckFromLocal(true);
        setDbVersion("1.0");
        setDbNewVersion("1.0");
    }

	/**
	 * Fixed at 30; no preference backs it.
	 */
	public int getRefreshDays() {
		return 30;
	}
	
	public boolean isCheckFromLocal() {
		return prefs.getBoolean(checkFromLocalKey, true);
	}

	public void setCheckFromLocal(boolean checkFromLocal) {
		putBoolean2(checkFromLocalKey, checkFromLocal);
	}
	
	public String getDbVersion() {
		return prefs.getString(dbVersionKey, "1.0");
	}

	public void setDbVersion(String version) {
		putString2(dbVersionKey, version);
	}
	
	public String getDbNewVersion() {
		return prefs.getString(dbNewVersionKey, "1.0");
	}

	public void setDbNewVersion(String version) {
		putString2(dbNewVersionKey, version);
	}
	
	/**
	 * Resolves to a file named threadurl inside the app's private files directory, using the
	 * context held by the base class.
	 */
	public final String getLocalUrlFilePath() {
		File file = new File(appContext.getFilesDir(), "threadurl");
		return file.getAbsolutePath();
	}

	/**
	 * Read through getInt, so an unset value takes whatever default BasePrefs applies.
	 */
	public int getProtectNumber() {
		return getInt(protectNumberKey);
	}

	public void setProtectNumber(int protectNumber) {
		putInt2(protectNumberKey, protectNumber);
	}
}
