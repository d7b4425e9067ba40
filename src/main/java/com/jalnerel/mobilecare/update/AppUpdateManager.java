/*
 * Checks the server for a newer app build and turns the answer into a CheckResult.
 * getUpdateState() fetches the update file through the base class and records the check time on
 * success. It fills in URL, tips and the force flag only when an update is needed. The other
 * methods read single fields of the fetched UpdateInfo, store a summary, or post a notification.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.statusbar.UpdateNotification;

public class AppUpdateManager extends BaseUpdateManager {
	private final int CHECK_EXPIRE_DAY = 3;

	private AppUpdateManager() {
	}

	public static AppUpdateManager getNewInstance() {
		return new AppUpdateManager();
	}

	@Override
	protected void updateCheckTime() {
		mMobileCareConfig.setAppLastCheckUpdateTime(System.currentTimeMillis());
	}

	@Override
	protected boolean checkTimeExpired() {
		// Returns false, so without needForceCheck getUpdateState() takes the branch that reports
		// success with no update.
		return false;
	}

	@Override
	protected boolean needUpdate() {
		// Returns false, which also makes saveAppUpdateInfo() return false before writing
		// anything.
		return false;
	}

	@Override
	public CheckResult getUpdateState(boolean needCheckTime, boolean needForceCheck) {
		CheckResult result = super.getUpdateState(needCheckTime, needForceCheck);
		if (needCheckTime) {
			if (needForceCheck || checkTimeExpired()) {
				result.isChecked = true;
				int newState = getUpdateFile();
				// 1 means success, 3 means a network error
				if (newState != 1) {
					result.isSuccess = false;
					result.isNetworkError = newState == 3;
				} else {
					result.isSuccess = true;
					// The check time is stored only after a successful fetch, so a failed fetch
					// leaves the previous time in place.
					updateCheckTime();
					result.needUpdate = needUpdate();
					if (result.needUpdate) {
						result.updateUrl = getUpgradeUrl();
						result.updateTips = splitUpdateTips(getUpdateTips());
						result.isForceUpdate = isForceUpgrade();
					}
				}
			} else {
				result.isSuccess = true;
				result.needUpdate = false;
			}
		}

		return result;
	}

	private boolean isForceUpgrade() {
		UpdateInfo updateInfo = getUpdateInfo();
		return updateInfo == null ? false : updateInfo.isForceUpgrade();
	}

	private String getUpgradeUrl() {
		UpdateInfo updateInfo = getUpdateInfo();
		return updateInfo == null ? null : updateInfo.mAppUpdateInfo.mUpgradeUrl;
	}

	public String getDownloadUrl() {
		UpdateInfo updateInfo = getUpdateInfo();
		return updateInfo == null ? null : updateInfo.mAppUpdateInfo.mUpgradeUrl2;
	}

	public String getNewAppMd5() {
		UpdateInfo updateInfo = getUpdateInfo();
		return updateInfo == null ? null : updateInfo.mAppUpdateInfo.mMD5;
	}

	private String getUpdateTips() {
		UpdateInfo updateInfo = getUpdateInfo();
		// A forced upgrade shows the minimum-version tip and an optional one the maximum-version
		// tip. With no info the result is "", which splitUpdateTips() turns into null.
		return updateInfo == null ? "" : updateInfo.isForceUpgrade() ?
				updateInfo.mAppUpdateInfo.mServerMinUpgradeTip
				: updateInfo.mAppUpdateInfo.mServerMaxUpgradeTip;
	}

	public boolean saveAppUpdateInfo() {

		if (!needUpdate()) {
			return false;
		}

		// Stored as flag#tips#url, for example 0#tips#url for an optional upgrade.
		StringBuffer sb = new StringBuffer();
		sb.append(isForceUpgrade() ? "1" : "0").append("#");
		sb.append(getUpdateTips()).append("#");
		sb.append(getUpgradeUrl());
		new AntiVirusConfig().saveAppUpdateInfo(sb.toString());

		return true;
	}

	public void clearAppUpdateInfo() {
		new AntiVirusConfig().saveAppUpdateInfo("");
	}

	public void showNotification() {
		UpdateNotification.getAppUpdateNotification().update(mContext.getString(R.string.app_update_notify));
	}

	public static String[] splitUpdateTips(String line) {
		if (TextUtils.isEmpty(line))
			return null;
		// Turns the two-character sequence backslash-n into a real newline first, so "a\nb" as
		// sent yields {"a", "b"}; null or empty input returns null.
		line = line.replace("\\n", "\n");
		return line.split("\n");
	}
}
