/*
 * Keeps scan and cleanup settings and repair-size counters as preference values, through the
 * IConfig helpers and the db preferences object. Several keys come from string resources and are
 * resolved through StrUtil when the object is built. The setters for auto-scan time and weeks
 * commit directly, then reschedule through AutoScanHelper if auto-scan is on. restoreDefault
 * writes every scan default in one commit and then cancels the schedule.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AutoScanHelper;
import com.jalnerel.mobilecare.util.StrUtil;

public class ScanConfig extends IConfig {

	/**
	 * The key text comes from a string resource and is resolved when the object is constructed.
	 */
	private final String PREFERENCES_AUTO_SCAN = StrUtil
			.getResourceStr(R.string.pref_key_scheduled_eraser);

	private final String PREFERENCES_AUTO_SCAN_TIME = "preferences_auto_scan_time";
	private final String PREFERENCES_AUTO_SCAN_WEEK = "preferences_auto_scan_week";

	private final String PREFERENCES_ISSCAN_TASK = StrUtil
			.getResourceStr(R.string.pref_key_isscan_task);

	private final String PREFERENCES_IS_SCAN_CACHE = StrUtil
			.getResourceStr(R.string.pref_key_isscan_cache);

	private final String PREFERENCES_IS_SCAN_JUNKFILE = StrUtil
			.getResourceStr(R.string.pref_key_isscan_junkfile);

	private final String PREFERENCES_IS_SCAN_BIGFILE = StrUtil
			.getResourceStr(R.string.pref_key_isscan_bigfile);

	private final String PREFERENCES_IS_SCAN_RESIDUAL_FILES = StrUtil
			.getResourceStr(R.string.pref_key_isscan_residual_files);

	private final String PREFERENCES_IS_SCAN_PRIVACY_RECORD = StrUtil
			.getResourceStr(R.string.pref_key_isscan_privacy_record);

	private final String PREFERENCES_SCAN_MODEL = StrUtil
			.getResourceStr(R.string.pref_key_scan_model);

	private final String PREFERENCES_REPAIR_TOTAL_SIZE = "preferences_repair_total_size";
	private final String PREFERENCES_REPAIR_TODAY_SIZE = "preferences_repair_today_size";
	private final String PREFERENCES_REPAIR_CURRENT_SIZE = "preferences_repair_current_size";

	public long getTotalRepairSize() {
		return db.getLong(PREFERENCES_REPAIR_TOTAL_SIZE, 0);
	}

	public void setTotalRepairSize(long value) {
		setLong(PREFERENCES_REPAIR_TOTAL_SIZE, value);
	}

	/**
	 * Stores the day and the amount as one "today:value" string so a reader can tell which day the
	 * amount belongs to. For example, (20, 512) is saved as "20:512".
	 */
	public void setTodayRepairSize(long today, long value) {
		String str = today + ":" + value;
		setString(PREFERENCES_REPAIR_TODAY_SIZE, str);
	}

	/**
	 * Parses the stored string back into {today, value}. Returns null when nothing is stored or
	 * there is no colon. Long.valueOf throws NumberFormatException if either part is not numeric.
	 */
	public long[] getTodayRepairSize() {
		long[] daySize = null;
		String value = getString(PREFERENCES_REPAIR_TODAY_SIZE);
		if (value != null) {
			if (value.indexOf(":") != -1) {
				String[] parts = value.split(":");
				daySize = new long[2];
				daySize[0] = Long.valueOf(parts[0]);
				daySize[1] = Long.valueOf(parts[1]);
			}
		}
		return daySize;
	}

	public long getCurrentRepairSize() {
		return db.getLong(PREFERENCES_REPAIR_CURRENT_SIZE, 0);
	}

	public void setCurrentRepairSize(long value) {
		setLong(PREFERENCES_REPAIR_CURRENT_SIZE, value);
	}

	public boolean isAutoScan() {
		return getBool(PREFERENCES_AUTO_SCAN);
	}

	public void setAutoScan(boolean value) {
		setBool(PREFERENCES_AUTO_SCAN, value);
	}

	public String getAutoScanTime() {
		return getString(PREFERENCES_AUTO_SCAN_TIME);
	}

	/**
	 * Commits at once and reschedules only after the commit succeeds and auto-scan is on, using
	 * the stored weeks with the new time. setAutoScan does not schedule anything by itself.
	 */
	public void setAutoScanTime(String value) {
		boolean success = db.edit().putString(PREFERENCES_AUTO_SCAN_TIME, value)
				.commit();
		if (success) {
			if (isAutoScan()) {
				AutoScanHelper.scheduleAutoScan(getAutoScanWeeks(), value);
			}
		}
	}

	public String getAutoScanWeeks() {
		return getString(PREFERENCES_AUTO_SCAN_WEEK);
	}

	/**
	 * Mirrors setAutoScanTime: after a successful commit it reschedules using the new weeks and
	 * the stored time.
	 */
	public void SetAutoScanWeeks(String value) {
		boolean success = db.edit().putString(PREFERENCES_AUTO_SCAN_WEEK, value)
				.commit();
		if (success) {
			if (isAutoScan()) {
				AutoScanHelper.scheduleAutoScan(value, getAutoScanTime());
			}
		}
	}

	public boolean isScanTask() {
		return getBool(PREFERENCES_ISSCAN_TASK);
	}

	public boolean isScanCache() {
		return getBool(PREFERENCES_IS_SCAN_CACHE);
	}

	public boolean isScanJunkFile() {
		return getBool(PREFERENCES_IS_SCAN_JUNKFILE);
	}

	/**
	 * Does not read its own preference key. It is true only when the scan model is 0, and
	 * isScanResidualFiles below follows the same rule.
	 */
	public boolean isScanBigFile() {
		return getScanModel() == 0;
	}

	public boolean isScanResidualFiles() {
		return getScanModel() == 0;
	}

	public boolean isScanPrivacyRecord() {
		return getBool(PREFERENCES_IS_SCAN_PRIVACY_RECORD);
	}

	public int getScanModel() {
		return getInt(PREFERENCES_SCAN_MODEL);
	}

	public void setScanModel(int value) {
		setInt(PREFERENCES_SCAN_MODEL, value);
	}

	@Override
	public void restoreDefault() {
		// The default scan model is the second entry of the scan_model_codes array resource.
		int scanModelDefault = mContext.getResources().getIntArray(
				R.array.scan_model_codes)[1];
		String autoScanWeekDefault = String.valueOf(2);
		String autoScanTimeDefault = "12:00";
		// All defaults go into one editor so a single commit applies them together. Auto-scan
		// becomes false, so the schedule is cancelled only once that commit succeeds. The
		// repair-size counters are not reset.
		boolean success = db.edit().putBoolean(PREFERENCES_AUTO_SCAN, false)
				.putInt(PREFERENCES_SCAN_MODEL, scanModelDefault)
				.putString(PREFERENCES_AUTO_SCAN_TIME, autoScanTimeDefault)
				.putString(PREFERENCES_AUTO_SCAN_WEEK, autoScanWeekDefault)
				.putBoolean(PREFERENCES_ISSCAN_TASK, true)
				.putBoolean(PREFERENCES_IS_SCAN_CACHE, true)
				.putBoolean(PREFERENCES_IS_SCAN_JUNKFILE, true)
				.putBoolean(PREFERENCES_IS_SCAN_BIGFILE, true)
				.putBoolean(PREFERENCES_IS_SCAN_RESIDUAL_FILES, true)
				.putBoolean(PREFERENCES_IS_SCAN_PRIVACY_RECORD, true).commit();
		if (success) {
			AutoScanHelper.cancelAutoScan();
		}
	}

	/**
	 * Has no logic of its own and simply restores every default.
	 */
	public void update() {
		restoreDefault();
	}

}
