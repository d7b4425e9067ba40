/*
 * Decides whether an app upgrade should be offered, and stores the answer. When a check is due or
 * forced, getStatus fetches the shared config through UpdateStatusBase.fetchStatus and records the
 * check time. It then fills an UpdateStatus with the URLs, MD5, tip lines and mandatory flag taken
 * from the parsed UpdateData. saveStatus persists the same data as one '#'-separated string, and
 * clearStatus empties it.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.notification.UpdateNotification;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.DateUtils;

public class AppUpdateCheck extends UpdateStatusBase {
	/**
	 * Threshold for isCheckDue: 6 when GCM can be used, otherwise 3.
	 */
	private final int dailyLimit = new GcmPrefs().isCanUseGcm() ? 6 : 3;

	private AppUpdateCheck() {
	}

	public static AppUpdateCheck create() {
		return new AppUpdateCheck();
	}

	protected void recordCheck() {
		StartupSettings.getInstance().setLastAppUpdateTime(System.currentTimeMillis());
	}

	protected boolean isCheckDue() {
		long lastTime = StartupSettings.getInstance().getLastAppUpdateTime();
		// Compares DateUtils.elapsedUnits, given the last check time and a unit of 86400000 ms
		// (one day), against dailyLimit.
		return DateUtils.elapsedUnits(lastTime, 86400000L) >= dailyLimit;
	}

	protected boolean hasUpdate(boolean forceCheck) {
		UpdateData p = getInfo();
		// A config message of "1" suppresses the offer unless forceCheck is set. Otherwise an
		// update exists only when the installed version code is below the config's max version.
		if (p != null && (!"1".equals(p.getMessage()) || forceCheck)) {
			return p.isBelowMax();
		}
		return false;
	}

	// 此方法用于获取app升级信息
	@Override
	public UpdateStatus getStatus(boolean checkStartup, boolean forceManual) {
		UpdateStatus result = super.getStatus(checkStartup, forceManual);
		if (checkStartup) {
			if (forceManual || isCheckDue()) {
				result.checked = true;
				int code = fetchStatus();
				// Code 1 means the config was parsed, and only then is the check time recorded, so
				// a failed fetch is tried again at the next due check. Code 3 (no network, or the
				// fetch failed) is reported as failed; any other code just hides the result.
				if (code == 1) {
					result.shouldShow = true;
					recordCheck();
					result.hasUpdate = hasUpdate(forceManual);
					if (result.hasUpdate) {
						result.primaryUrl = getPrimaryUrl();
						result.backupUrl = getBackupUrl();
						result.apkMd5 = getApkMd5();
						result.urls = splitLines(getVersion());
						result.mandatory = isMandatory();
					}
				} else {
					result.shouldShow = false;
					result.failed = (code == 3);
				}
			} else {
				// 还未到检查新版本的时间
				result.shouldShow = true;
				result.hasUpdate = false;
			}
		}
		return result;
	}
	
	private boolean isMandatory() {
		UpdateData p = getInfo();
		if (p != null) {
			return p.isBelowMin();
		}
		return false;
	}

	private String getPrimaryUrl() {
		UpdateData p = getInfo();
		return (p == null ? null : p.versionInfo.upgradeUrl);
	}
	
	public String getBackupUrl() {
		UpdateData p = getInfo();
		return (p == null ? null : p.versionInfo.upgradeApk);
	}
	
	public String getApkMd5() {
		UpdateData p = getInfo();
		return (p == null ? null : p.versionInfo.apkMd5);
	}
	
	private String getVersion() {
		UpdateData p = getInfo();
		if (p == null) return "";
		// Below the minimum version the min tip is used, otherwise the max tip. getStatus splits
		// this text into lines for urls.
		return p.isBelowMin() ? p.versionInfo.minTip : p.versionInfo.maxTip; 
	}

	// app升级信息存储
	public boolean saveStatus(boolean checkStartup) {
		if (!hasUpdate(checkStartup)) return false;
		// The stored layout is mandatory#tip#primaryUrl#backupUrl#md5, for example
		// 0#Fixes#<url>#null#null when the backup URL and MD5 are blank. A null primary URL is
		// appended by StringBuffer as the text null.
		StringBuffer sb = new StringBuffer();
		sb.append(isMandatory() ? "1" : "0").append("#");
		sb.append(getVersion()).append("#");
		sb.append(getPrimaryUrl()).append("#");
		String strBackUrl = getBackupUrl();
		sb.append(strBackUrl == null || strBackUrl.trim().length() <= 0 ? "null" : strBackUrl).append("#");
		String strApkMd5 = getApkMd5();
		sb.append(strApkMd5 == null || strApkMd5.trim().length() <= 0 ? "null" : strApkMd5);
		StartupSettings.getInstance().setAppUpdateInfo(sb.toString());
		return true;
	}

	public void clearStatus() {
		StartupSettings.getInstance().setAppUpdateInfo("");
	}

	public void showLaterPrompt() {
		String title = StringResources.getString("app_update_later");
		String tip = StringResources.getString("app_update_notify");
		UpdateNotification.createDefault().setTexts(title, tip);
	}

	public static String[] splitLines(String src) {
		if (TextUtils.isEmpty(src)) {
			return null;
		}
		// Literal backslash-n pairs in the config text become line breaks first, so text a\nb with
		// a real backslash yields the two lines a and b. Empty or null input returns null.
		return src.replace("\\n", "\n").split("\n");
	}
}
