/*
 * Manages updates of the virus, game and link databases. getUpdateState() asks the server only
 * when forced or once 30 days have passed since the last DB check, and getUpdateFile() also
 * records the latest versions the server reports. downloadDb() fetches the info, downloads and
 * saves the databases that need it, then promotes each recorded latest version to the installed
 * one. A stored need-update flag and an in-memory downloading flag are kept alongside.
 */
package com.jalnerel.mobilecare.update;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.dao.GameBoosterConfig;
import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.helper.AntivirusHelper;
import com.jalnerel.mobilecare.security.GbDefine;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.statusbar.UpdateNotification;
import com.jalnerel.mobilecare.util.DateUtil;

public class DBUpdateManager extends BaseUpdateManager {
	/**
	 * With a listener, each downloadDb() call fires exactly one of onNetworkError, onFailed or
	 * onCompleted; onProgress may fire before it from the downloader.
	 */
	public interface DBDownloadListener {
		void onNetworkError();

		void onFailed();

		void onProgress(int progress, int total);

		void onCompleted();
	}

	private DbDownloader mDbDownloader;
	private final int CHECK_EXPIRE_DAY = 30;

	/**
	 * Set only while downloadDb() runs on this instance; each getNewInstance() starts with false.
	 */
	private boolean isDOwnloading = false;

	private DBUpdateManager() {
	}

	public static DBUpdateManager getNewInstance() {
		return new DBUpdateManager();
	}

	@Override
	protected int getUpdateFile() {
		int result = super.getUpdateFile();
		// These "latest" versions are what downloadDb() later copies into the installed versions
		// after a successful save.
		if (result == 1 && mUpdateInfoHandler != null) {
			AntiVirusConfig config = new AntiVirusConfig();
			config.setLastestVirusVersion(mUpdateInfoHandler.getVirusDbVersion());
			GameBoosterConfig gameConfig = new GameBoosterConfig();
			gameConfig.setGameDbLastestVersion(mUpdateInfoHandler.getGameDbVersion());
		}
		return result;
	}

	@Override
	protected void updateCheckTime() {
		mMobileCareConfig.setDBLastUpdateTime(System.currentTimeMillis());
	}

	@Override
	protected boolean checkTimeExpired() {
		long lastTime = mMobileCareConfig.getDBLastUpdateTime();
		// Measures the time since the last DB check in day units of 86,400,000 ms; 30 or more
		// means a check is due.
		return DateUtil.intervalNow(Long.valueOf(lastTime), 24 * 60 * 60 * 1000) >= CHECK_EXPIRE_DAY;
	}

	@Override
	protected boolean needUpdate() {
		boolean result = false;
		// Without fetched server data, falls back to the local expiry check of the virus DB.
		if (mUpdateInfoHandler == null) {
			UpgradeHelper.write2Log("DB: mUpdateInfoHandler == null, " + AntivirusHelper.isVirusDbExpired());
			result = AntivirusHelper.isVirusDbExpired();
		} else {
			result = mUpdateInfoHandler.isDbNeedUpdate();
		}
		return result;
	}

	public boolean isAutoDownload() {
		return mMobileCareConfig.isDbAutoDownload();
	}

	public void expiredNotification() {
		UpdateNotification.getDBUpdateNotification().update(mContext.getString(R.string.virus_db_expired));
	}

	public void downloadCompletedNotification() {
		UpdateNotification.getDBUpdateNotification().update(mContext.getString(R.string.virus_db_update_finish));
	}

	public void stop() {
		if (mDbDownloader != null) {
			mDbDownloader.stop();
		}

	}

	public boolean isDownloading() {
		return isDOwnloading;
	}

	public boolean downloadDb(final DBDownloadListener listener) {
		boolean result = false;
		int newState = getUpdateFile();
		// 1 means success, 3 means a network error
		if (newState != 1) {
			if (listener != null) {
				if (newState == 3) {
					listener.onNetworkError();
				} else {
					listener.onFailed();
				}
			}
		} else {
			UpdateInfo updateInfo = getUpdateInfo();
			// A successful fetch still ends in onFailed when there is no info or nothing needs
			// updating.
			if (updateInfo == null || !needUpdate()) {
				if (listener != null) {
					listener.onFailed();
				}
			} else {
				isDOwnloading = true;
				mDbDownloader = new DbDownloader(updateInfo.mDbInfoList) {
					@Override
					protected void sendProgressMsg(int currProgress, int totalProgress) {
						if (listener != null) {
							listener.onProgress(currProgress, totalProgress);
						}
					}
				};
				// The && chain stops at the first step that fails, so save() runs only after both
				// init() and start() succeed.
				if (mDbDownloader.init() && mDbDownloader.start() && mDbDownloader.save()) {
					for (DbUpdateInfo info : updateInfo.mDbInfoList) {
						if (info.isNeedUpdate()) {
							// Each updated database has its recorded latest version promoted to
							// the current one. The game DB is also upgraded, and the link DB
							// clears its extra flag and starts MobileCareService with param1
							// db_update.
							if (DbUpdateInfo.DB_CORE_ID.equals(info.mId)) {
								AntiVirusConfig config = new AntiVirusConfig();
								config.setVirusVersion(config.getLastestVirusVersion());
							} else if (DbUpdateInfo.DB_GB_ID.equals(info.mId)) {
								GameBoosterConfig config = new GameBoosterConfig();
								config.setGameDbVersion(config.getGameDbLastestVersion());
								GbDefine.upgradeDb(config.getGameDbLastestVersion());
							} else if (DbUpdateInfo.DB_MALLINK_ID.equals(info.mId)) {
								SecurityZoneConfig confg = new SecurityZoneConfig();
								confg.setExtraNeedUpdate(false);
								Intent i = new Intent(mContext, MobileCareService.class);
								i.putExtra("param1", "db_update");
								mContext.startService(i);
							}
						}
					}
					// onCompleted fires before the stored need-update flag is cleared.
					if (listener != null) {
						listener.onCompleted();
					}
					setDbNeedUpdate(false);
					isDOwnloading = false;
					result = true;
				} else {
					if (listener != null)
						listener.onFailed();
					isDOwnloading = false;
				}
			}
		}

		return result;
	}

	@Override
	public CheckResult getUpdateState(boolean needCheckTime, boolean needForceCheck) {
		CheckResult result = super.getUpdateState(needCheckTime, needForceCheck);
		if (needCheckTime) {
			if (needForceCheck || checkTimeExpired()) {
				result.isChecked = true;
				int newState = getUpdateFile();
				// Same flow as the app manager, but a DB check reports only needUpdate, with no
				// URL or tips.
				if (newState != 1) {
					result.isSuccess = false;
					result.isNetworkError = newState == 3;
				} else {
					result.isSuccess = true;
					updateCheckTime();
					result.needUpdate = needUpdate();
				}
			} else {
				result.isSuccess = true;
				result.needUpdate = false;
			}
		}

		return result;
	}

	/**
	 * Read through a fresh AntiVirusConfig each time rather than from a field of this object.
	 */
	public boolean dbNeedUpdate() {
		AntiVirusConfig config = new AntiVirusConfig();
		return config.dbNeedUpdate();
	}

	public void setDbNeedUpdate(boolean needUpdate) {
		AntiVirusConfig config = new AntiVirusConfig();
		config.setDBNeedUpdate(needUpdate);
	}
}
