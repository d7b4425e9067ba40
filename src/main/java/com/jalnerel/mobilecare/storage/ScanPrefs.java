/*
 * Keeps scan, clean and repair counters, timestamps and the auto-scan schedule in BasePrefs
 * storage. Two key names come from string resources, resolved once when the class loads. Changing
 * the schedule time or week commits first and then, if auto scan is on, reschedules through
 * AutoScanScheduler using the new value together with the other stored field. resetScanSettings
 * writes all defaults in one commit and then cancels the schedule.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;
import android.content.res.Resources;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AutoScanScheduler;
import com.jalnerel.mobilecare.util.AppEnv;

public class ScanPrefs extends BasePrefs {
	private static String autoScanPrefKey;
	private static String scanModelPrefKey;

	static {
		// Runs once, at class load; if AppEnv has no context yet, the literal names below are used
		// for the rest of the process.
		Context ctx = AppEnv.getContext();
		Resources resources = ctx != null ? ctx.getResources() : null;

		if (resources != null) {
			autoScanPrefKey = resources.getString(R.string.PREFERENCES_AUTO_SCAN);
			scanModelPrefKey = resources.getString(R.string.PREFERENCES_SCAN_MODEL);
		} else {
			autoScanPrefKey = "PREFERENCES_AUTO_SCAN";
			scanModelPrefKey = "PREFERENCES_SCAN_MODEL";
		}
	}

	/**************************** clean ****************************/
	public void incrementCleanTimes() {
		// Read, add one, write back: a stored 4 becomes 5.
		putInt2("preferences_clean_times", getCleanTimes() + 1);
	}

	public int getCleanTimes() {
		return getInt("preferences_clean_times");
	}

	/**************************** repair ****************************/
	public long getRepairTotalSize() {
		return prefs.getLong("preferences_repair_total_size", 0);
	}

	public void setRepairTotalSize(long size) {
		putLong2("preferences_repair_total_size", size);
	}

	/*
	 * 当天的修复SIZE
	 */
	public void setRepairTodaySize(long today, long repairSize) {
		// Both longs are joined with a colon, so 20 and 512 are stored as "20:512" for
		// getRepairTodaySize to split back apart.
		String size = today + ":" + repairSize;
		putString2("preferences_repair_today_size", size);
	}

	/*
	 * 当天的修复SIZE
	 */
	public long[] getRepairTodaySize() {
		long[] size = null;
		String str = getString("preferences_repair_today_size");
		// Returns null when nothing is stored or there is no colon; both parts must parse as
		// longs, and the array holds them in stored order.
		if (str != null && str.indexOf(":") != -1) {
			String[] temp = str.split(":");
			size = new long[] {Long.valueOf(temp[0]), Long.valueOf(temp[1])};
		}
		return size;
	}

	public long getRepairCurrentSize() {
		return prefs.getLong("preferences_repair_current_size", 0);
	}
	
	public void setRepairCurrentSize(long size) {
		putLong2("preferences_repair_current_size", size);
	}

	/*
	 * The day's repair size last shown against today's
	 */
	public void setLastCompare(long size) {
		putLong2("preferences_repair_last_compare", size);
	}

	/*
	 * Whether the user has +1'd the app from the scan result
	 */
	public boolean isPlusEnabled() {
		return prefs.getBoolean("preferences_plus_enabled", false);
	}

	public void setPlusEnabled(boolean enabled) {
		putBoolean2("preferences_plus_enabled", enabled);
	}

	/**************************** function scan ****************************/
	public boolean isAutoScanEnabled() {
		return getBoolean(autoScanPrefKey);
	}

	public void setAutoScanEnabled(final boolean enabled) {
		putBoolean2(autoScanPrefKey, enabled);
	}

	public String getAutoScanTime() {
		return getString("preferences_auto_scan_time");
	}
	
	public void setAutoScanTime(String time) {
		// The schedule is rebuilt only when the commit succeeded and auto scan is on, pairing the
		// new time with the stored week.
		if (prefs.edit().putString("preferences_auto_scan_time", time).commit() && isAutoScanEnabled()) {
			AutoScanScheduler.scheduleAutoScan(getAutoScanWeek(), time);
		}
	}

	public String getAutoScanWeek() {
		return getString("preferences_auto_scan_week");
	}

	public void setAutoScanWeek(final String week) {
		if (prefs.edit().putString("preferences_auto_scan_week", week).commit() && isAutoScanEnabled()) {
			AutoScanScheduler.scheduleAutoScan(week, getAutoScanTime());
		}
	}

	/**************************** scan ****************************/
	public void setScanLastTime(final long time) {
		putLong2("preferences_scan_last_time", time);
	}

	public long getScanLastTime() {
		return getLong("preferences_scan_last_time");
	}
	
	public boolean isScanDue() {
		long lastScanTime = getScanLastTime();
		long now = System.currentTimeMillis();
		// The absolute difference means a last time in the future also counts. The result is true
		// only beyond 60000 ms: a last time of 1,000,000 and now 1,050,000 differ by 50,000, so a
		// scan is not due.
		long timeDiff = Math.abs(now - lastScanTime);

		return timeDiff > 60000;

	}

	/********************************* deep scan ******************************/
	public void setDeepScanLastTime(long time) {
		putLong2("preferences_deep_scan_last_time", time);
	}

	public boolean isDeepScanDue() {
		// Same rule as isScanDue, using the deep-scan timestamp.
		long lastScanTime = getLong("preferences_deep_scan_last_time");
		long now = System.currentTimeMillis();
		long timeDiff = Math.abs(now - lastScanTime);

		return timeDiff > 60000;
	}
	
	/**************************** back scan ****************************/
	public void markBackgroundScanCompleted() {
		putBoolean2("preferences_background_scan_completed", true);
	}

	public boolean isBackgroundScanCompleted() {
		return prefs.getBoolean("preferences_background_scan_completed", false);
	}

	public void clearBackgroundScanCompleted() {
		putBoolean2("preferences_background_scan_completed", false);
	}

	public void setBackgroundAutoScanTime(long currentTimeMillis) {
		putLong2("preferences_background_auto_scan", currentTimeMillis);
	}

	public long getBackgroundAutoScanTime() {
		return prefs.getLong("preferences_background_auto_scan", 0);
	}

	public void setLastCleanType(int value) {
		putInt2("preferences_last_clean_type", value);
	}

	/**
	 * The last clean's scan pattern (0 quick, 4 deep), 0 before any.
	 */
	public int getLastCleanType() {
		return prefs.getInt("preferences_last_clean_type", 0);
	}

	public void setCleanTime(long time) {
		putLong2("preferences_clean_time", time);
	}


	public void resetScanSettings() {
		Resources resources = this.appContext.getResources();
		// The default scan model is element 1 of R.array.advanced_scan_temp, so that array needs
		// at least two entries. Auto scan is turned off, the time becomes "12:00" and the week
		// "2".
		int[] defaultModels = resources.getIntArray(R.array.advanced_scan_temp);
		String defaultWeek = String.valueOf(2);
		boolean success = prefs.edit()
			.putBoolean(autoScanPrefKey, false)
			.putInt(scanModelPrefKey, defaultModels[1])
			.putString("preferences_auto_scan_time", "12:00")
			.putString("preferences_auto_scan_week", defaultWeek)
			.commit();

		// The schedule is cancelled only after the defaults were committed.
		if (success) {
			AutoScanScheduler.cancelAutoScan();
		}
	}

	public void resetToDefaults() {
		resetScanSettings();
	}
}
