/*
 * Turns results from the download and install-time scanners into counters, history records, threat
 * logs and alerts. The synchronized start methods create each scanner lazily with this object as
 * its listener, and the stop methods drop it so the next start builds a fresh one. The scanners
 * report back through onScanEnd. A non-empty virus name takes the detection path and opens an
 * alert screen; any other result shows a notification naming the app. Every non-null result ends
 * with a broadcast so listeners can refresh.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.VirusAlertActivity;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.dao.RealtimeProtectionDao;
import com.jalnerel.mobilecare.helper.LogHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.RealTimeProtectionInfo;
import com.jalnerel.mobilecare.model.VirusInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Singleton;

public class RealtimeProtection extends Singleton implements FileScannerListener {
	private DownloadScanner mDownloadScanner = null;
	private InstalledApkScanner mInstallScanner = null;
	
	public static RealtimeProtection getInstance() {
		// Fetches the shared instance from the Singleton base, keyed by this class's name.
		return (RealtimeProtection)getInstance(RealtimeProtection.class.getName());
	}
	
	public synchronized void startInstallProtection() {
		Context mContext = ApplicationUtil.getAppContext();
		if (mInstallScanner == null) {
			mInstallScanner = new InstalledApkScanner(mContext, this);
		}
		// start() runs on every call, including when the scanner already existed.
		mInstallScanner.start();
	}
	
	public synchronized void stopInstallProtection() {
		if (mInstallScanner != null) {
			mInstallScanner.stop();
			// Clearing the field makes the next start build a new scanner.
			mInstallScanner = null;
		}
	}
	
	public synchronized void startDownloadProtection() {
		Context mContext = ApplicationUtil.getAppContext();
		if (mDownloadScanner == null) {
			mDownloadScanner = new DownloadScanner(mContext, this);
		}
		mDownloadScanner.start();
	}
	
	public synchronized void stopDownloadProtection() {
		if (mDownloadScanner != null) {
			mDownloadScanner.stop();
			mDownloadScanner = null;
		}
	}

	@Override
	public void onScanStart(VirusInfo virusInfo, int type) {
		
	}

	@Override
	public void onScanEnd(VirusInfo virusInfo, int type) {
		// A null result records nothing and sends no broadcast.
		if (virusInfo == null) {
			return;
		}
		Context mContext = ApplicationUtil.getAppContext();
		AntiVirusConfig avConfig = new AntiVirusConfig();
		// 1: downloaded app, 2: installed app
		if (type == BaseFileScanner.FLAG_DOWNLOAD) {
			// Downloads are stored with type 1 and installs with type 2. Any other type skips both
			// the count and the record, but still reaches the alert or notification below.
			avConfig.setRealtimeDownloadApps(avConfig.getRealtimeDownloadApps() + 1);
			new RealtimeProtectionDao(mContext).insert(new RealTimeProtectionInfo(virusInfo, 1));
		} else if (type == BaseFileScanner.FLAG_INSTALL) {
			avConfig.setRealtimeInstallApps(avConfig.getRealtimeInstallApps() + 1);
			new RealtimeProtectionDao(mContext).insert(new RealTimeProtectionInfo(virusInfo, 2));
		}
		// Only an exact empty name counts as clean; any other value, null included, takes the
		// detection path.
		if (!"".equals(virusInfo.mVirusName)) {
			// log
			String message = String.format(mContext.getString(R.string.malware_detected), virusInfo.mVirusName);
			LogHelper.logThreat(message, virusInfo.mSourceDir);
			// record the threat
			avConfig.addLastScanMalware(virusInfo.mPkgName+"#"+virusInfo.mVirusName);
			avConfig.addThreatDetectedCount(1);
			showVirusAlertDialog(virusInfo);
		}else{
			MobileCare.getInstance().getMainNotification().showScanInstalledApp(virusInfo.mLabel);
		}
		
		SystemMessage.getInstance().send(SystemMessage.REALTIME_PROTECT_APPS_CHANGED_EVENT);
		
	}
	
	private void showVirusAlertDialog(VirusInfo info) {
		Context context = ApplicationUtil.getAppContext();
		Intent intent = new Intent(context, VirusAlertActivity.class);
		// The application context is not an activity, so NEW_TASK is required to start an activity
		// from it. MULTIPLE_TASK lets each alert open its own task, which stays out of the recents
		// list.
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		// VirusAlertActivity reads the result under the key param1.
		intent.putExtra("param1", info);
		context.startActivity(intent);
	}	
}
