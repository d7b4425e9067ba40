/*
 * Receives callbacks from the scan engine and copies them into the antivirus scan activity's
 * counters and views: the total, the name or path being scanned, threats, the scanned count and
 * the progress drawable level. Finish and stop both call stopScanning and then onScanComplete; a
 * crash is logged to a file first.
 */
package com.jalnerel.mobilecare.activity;

import com.cyroza.engine.AVLScanListener;
import com.jalnerel.mobilecare.util.Logger;

class AntivirusScanListener implements AVLScanListener {
	final AntivirusScanActivity activity;

	AntivirusScanListener(AntivirusScanActivity acitivty) {
		this.activity = acitivty;
	}

	@Override
	public void ScanStart() {

	}

	@Override
	public void ScanCount(int count) {
		// Once the activity is finishing, the callback returns before touching any view or
		// counter.
		if (activity.isFinishing()) {
			return;
		}
		Logger.logDebug("--扫描总数:" + count);
		activity.totalCount = count;
	}

	@Override
	public void ScanSingleIng(String name, String pkg, String path) {
		if (activity.isFinishing()) {
			return;
		}
		if (name == null) {
			Logger.logDebug("--正在扫描:" + path);
			activity.scanStatusText.setText(activity.formatString("scanning", path));
		} else {
			Logger.logDebug("--正在扫描:" + name);
			activity.scanStatusText.setText(activity.formatString("scanning", name));
		}
	}

	@Override
	public void ScanSingleEnd(int ret, String name, String pkg, String path) {
		if (activity.isFinishing()) {
			return;
		}
		// Any non-zero result code counts as a threat.
		if (ret != 0) {
			activity.threatCount++;
		}
		Logger.logDebug("--扫描 " + ret + " &  " + name + " :" + pkg + " 完成 ");
		activity.scannedCount++;
		// Drawable levels run from 0 to 10000, so the percentage is multiplied by 100 again. For
		// example, 5 of 20 scanned gives 500 / 20 = 25, then 25 * 100 = 2500. A total of zero or
		// less gives 0 and avoids dividing by zero.
		int level = activity.totalCount <= 0 ? 0 : activity.scannedCount * 100
				/ activity.totalCount * 100;
		activity.progressDrawable.setLevel(level);// 扫描进度
		activity.scannedItemsText.setText(activity.formatString("scanned_items",
				String.valueOf(activity.scannedCount)));// 已经扫描
	}

	@Override
	public void ScanFinished() {
		if (activity.isFinishing()) {
			return;
		}
		Logger.logDebug("--扫描完成");
		activity.stopScanning();
		activity.onScanComplete();
	}

	@Override
	public void ScanStop() {
		if (activity.isFinishing()) {
			return;
		}
		Logger.logDebug("--扫描停止");
		activity.stopScanning();
		activity.onScanComplete();
	}

	@Override
	public void onCrash() {
		Logger.appendToFile("AntivirusScanActivity --> onCrash",
				Logger.getLogFile("antivirus.log", true));
		// The crash is logged even when the activity is finishing, but the completion UI is only
		// updated while it is still running.
		if (!activity.isFinishing()) {
			activity.onScanComplete();
		}
	}

}
