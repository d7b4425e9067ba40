/*
 * Checks for and downloads updated data files for the gb, paymentguard and threaturl stores, then
 * records their new versions. Every path calls fetchStatus first; it loads the shared config and
 * copies the server's gb and paymentguard versions into their prefs. needsDownload compares those
 * with the installed versions. startUpdate runs a ListenedDownloadTask through prepare,
 * downloadAll and isComplete, applies the versions of every entry flagged needsUpdate, and reports
 * to an UpdateListener. getStatus says whether an update is available without downloading
 * anything.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.PaymentAppManager;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.installer.GbDataInstaller;
import com.jalnerel.mobilecare.notification.UpdateNotification;
import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.storage.GameBoxPrefs;
import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.storage.UrlInfoManager;
import com.jalnerel.mobilecare.util.DateUtils;

public class DbUpdateTask extends UpdateStatusBase {
	/**
	 * Threshold for isCheckDue: 10 when GCM can be used, otherwise 5.
	 */
	private final int maxChecks = new GcmPrefs().isCanUseGcm() ? 10 : 5;
	/**
	 * Kept so cancelDownload can reach the task started by the latest startUpdate; stays null
	 * until one runs.
	 */
	private ListDownloadTask activeTask;
	private boolean running = false;

	private DbUpdateTask() {
	}

	public static DbUpdateTask create() {
		return new DbUpdateTask();
	}

	@Override
	protected int fetchStatus() {
		int c = super.fetchStatus();
		// Server versions are stored only after a successful fetch that yielded a parser.
		// startUpdate later copies these latest values into the installed-version fields, so it
		// depends on this step running first.
		if (c == 1 && dataSource != null) {
			GameBoxPrefs gbPrefs = new GameBoxPrefs();
			// GB 数据版本
			gbPrefs.setDatLatestVersion(dataSource.getGbVersion());
			PaymentGuardConfig paymentGuardConfig = PaymentGuardConfig.getInstance();
			// PaymentGuard 数据版本
			paymentGuardConfig.setLastDbUpdateVersion(dataSource.getPaymentGuardVersion());
		}
		return c;
	}
	
	protected void recordCheck() {
		StartupSettings.getInstance().setLastDbUpdateTime(System.currentTimeMillis());
	}
	
	protected boolean isCheckDue() {
		long lastTime = StartupSettings.getInstance().getLastDbUpdateTime();
		// Compares DateUtils.elapsedUnits, given the last DB check time and a unit of 86400000 ms
		// (one day), against maxChecks.
		return DateUtils.elapsedUnits(lastTime, 86400000L) >= maxChecks;
	}

	protected boolean needsDownload(boolean forceCheck) {
		// With no parsed config, the stored versions are compared instead: gb latest against
		// installed, then paymentguard, then browser protect. Any mismatch returns true, and only
		// all three matching returns false.
		if (dataSource == null) {
			GameBoxPrefs gbPrefs = new GameBoxPrefs();
			boolean gbMatches = TextUtils.equals(gbPrefs.getDatLatestVersion(), gbPrefs.getDatVersion());
			if (gbMatches) {
				PaymentGuardConfig paymentGuard = PaymentGuardConfig.getInstance();
				boolean pgMatches = TextUtils.equals(paymentGuard.getLastDbUpdateVersion(),
						paymentGuard.getDbVersion());
				if (pgMatches) {
					BrowserProtectConfig bpConfig = BrowserProtectConfig.getInstance();
					return !TextUtils.equals(bpConfig.getDbVersion(), bpConfig.getDbNewVersion());
				}
			}
			return true;
		}
		return dataSource.hasUpdates();
	}

	// 本地数据库失效时为true
	public boolean isExpired() {
		return StartupSettings.getInstance().isNoticeShown();
	}

	public void showExpiredTip() {
		String title = StringResources.getString("db_expired_tip_1");
		String tip = StringResources.getString("db_expired_tip_2");
		UpdateNotification.createUpdate().setTexts(title, tip);
	}
	
	public void showAntivirusExpiredTip() {
		String title = StringResources.getString("antivirus_db_expired_tip");
		String tip = StringResources.getString("db_expired_tip_2");
		UpdateNotification.createDbUpdate().setTexts(title, tip);
	}

	public void showDownloadDoneTip() {
		String title = StringResources.getString("update_download_finish_tips_1");
		String tip = StringResources.getString("update_download_finish_tips_2");
		UpdateNotification.createDownloadDone().setTexts(title, tip);
	}
	
	/**
	 * Only sets the task's cancelled flag. downloadAll notices it after the current file has
	 * finished.
	 */
	public void cancelDownload() {
		if (activeTask != null) {
			activeTask.cancel();
		}
	}
	
	public boolean isRunning() {
		return running;
	}

	public boolean startUpdate(UpdateListener listener, boolean forceCheck) {
		int code = fetchStatus();
		// Code 3 (no network, or the config fetch failed) maps to onCancelled. Parse failure or
		// interruption maps to onFailure.
		if (code != 1) {
			if (listener != null) {
				if (code == 3) {
					listener.onCancelled();
				} else {
					listener.onFailure();
				}
			}
			return false;
		}
		
		UpdateData p = getInfo();
		// running is true only while this synchronous download runs, and both outcomes below clear
		// it.
		if (p != null && needsDownload(forceCheck)) {
			running = true;
			activeTask = new ListenedDownloadTask(this, p.files, listener);
			// The short-circuit order matters. prepare fails when no entry needs updating,
			// downloadAll stops at the first failed, mismatched or cancelled file, and isComplete
			// moves the temp files onto their targets only after all of them succeeded.
			if (activeTask.prepare() && activeTask.downloadAll() && activeTask.isComplete()) {
				WeeklyReportLogger.getInstance().logDbUpdate();
				// Versions are committed only for entries that were downloaded, and only after
				// every file was moved into place. Paymentguard data is reloaded and the threat
				// URL file re-imported so the new files take effect.
				for (DownloadEntry p1 : p.files) {
					if (p1.needsUpdate) {
						if ("gb".equals(p1.type)) {
							GameBoxPrefs gbPrefs = new GameBoxPrefs();
							gbPrefs.setDatVersion(gbPrefs.getDatLatestVersion());
							GbDataInstaller.saveGbValue(gbPrefs.getDatLatestVersion());
						} else if ("paymentguard".equals(p1.type)) {
							PaymentGuardConfig paymentGuard = PaymentGuardConfig.getInstance();
							// 设置数据库版本
							paymentGuard.setDbVersion(paymentGuard.getLastDbUpdateVersion());
							// 重新载入数据
							PaymentAppManager.getInstance().reloadAsync();
						} else if ("threaturl".equals(p1.type)) {
							BrowserProtectConfig proSettings = BrowserProtectConfig.getInstance();
							// 设置数据库版本
							proSettings.setDbVersion(proSettings.getDbNewVersion());
							// 重新导入URL文件
							UrlInfoManager.getInstance().importUrlFile(
									proSettings.getLocalUrlFilePath());
						}
					}
				}
				if (listener != null) {
					listener.onSuccess();
				}
				running = false;
				return true;
			} else {
				if (listener != null) {
					listener.onFailure();
				}
				running = false;
				return false;
			}
		}

		// Reached when there is no parsed info or nothing needs downloading. The listener still
		// gets onFailure, and running is left unchanged.
		if (listener != null) {
			listener.onFailure();
		}
		return false;
	}

	@Override
	public UpdateStatus getStatus(boolean checkStartup, boolean forceManual) {
		UpdateStatus result = super.getStatus(checkStartup, forceManual);
		if (checkStartup) {
			// A forced or due check fetches the config and, on success, records the check time;
			// hasUpdate then comes from needsDownload. When the check is not due, the status stays
			// shown with no update. Without checkStartup, the default status is returned
			// untouched.
			if (forceManual || isCheckDue()) {
				result.checked = true;
				int code = fetchStatus();
				if (code == 1) {
					result.shouldShow = true;
					recordCheck();
					result.hasUpdate = needsDownload(forceManual);
				} else {
					result.shouldShow = false;
					result.failed = (code == 3);
				}
			} else {
				// 还未到检查数据升级的时间
				result.shouldShow = true;
				result.hasUpdate = false;
			}
		}
		return result;
	}
}
