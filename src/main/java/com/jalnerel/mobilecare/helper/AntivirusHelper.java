/*
 * Static helpers for the antivirus feature, each built on AntiVirusConfig. One decides whether the
 * stored virus database is older than the latest known version. One schedules a repeating
 * auto-scan broadcast. One rebuilds scan results from the stored list of the last scan's findings.
 * One shows a dialog that uninstalls or deletes those findings.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.receiver.AutoScanReceiver;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.File;
import java.util.List;

public class AntivirusHelper {

	/**
	 * The remote server, maybe has a new virus db.
	 * 
	 * @return true if the latest known version is newer than the current one
	 */
	public static boolean isVirusDbExpired() {
		AntiVirusConfig config = new AntiVirusConfig();
		String lastestVersion = config.getLastestVirusVersion();
		String currentVersion = config.getVirusVersion();
		// TextUtils.equals treats two nulls as equal, so both versions missing also counts as up
		// to date.
		if (TextUtils.equals(lastestVersion, currentVersion)) {
			return false;
		}
		// A missing current version counts as expired, while a missing latest version does not.
		if (TextUtils.isEmpty(currentVersion)) {
			return true;
		}
		if (TextUtils.isEmpty(lastestVersion)) {
			return false;
		}
		String[] currentParts = currentVersion.split("\\.");
		String[] lastestParts = lastestVersion.split("\\.");
		if (lastestParts == null || lastestParts.length <= 0) {
			return false;
		}
		if (currentParts == null || currentParts.length <= 0) {
			return true;
		}
		// Dot-separated parts are compared as numbers from the left. For current "1.2.9" and
		// latest "1.10", index 1 gives 2 < 10, so the result is true.
		int len = Math.min(currentParts.length, lastestParts.length);
		for (int i = 0; i < len; i++) {
			int currentPart = toInteger(currentParts[i]);
			int lastestPart = toInteger(lastestParts[i]);
			if (currentPart < lastestPart) {
				return true;
			} else if (currentPart > lastestPart) {
				return false;
			}
		}
		// When all shared parts are equal, only a longer latest version counts as newer. "1.2"
		// against "1.2.1" gives true; "1.2.1" against "1.2" gives false.
		if (currentParts.length < lastestParts.length) {
			return true;
		}
		return false;
	}

	private static int toInteger(String value) {
		int val;
		try {
			val = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			// A non-numeric part becomes -1, so it ranks below any non-negative part. "1.beta"
			// against "1.0" gives -1 < 0, which counts as expired.
			val = -1;
		}
		return val;
	}

	/**
	 * Schedule auto scan
	 * @param second interval in seconds; 0 or less only cancels the schedule
	 */
	public static void scheduleAutoScan(long second) {

		Context context = ApplicationUtil.getAppContext();

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				0, new Intent(context, AutoScanReceiver.class), PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// Cancelling first makes each call replace the earlier schedule instead of adding a second
		// alarm.
		alarmManager.cancel(pendingIntent);

		if (second > 0) {
			// Seconds become milliseconds, so 3600 gives 3,600,000. The first broadcast comes one
			// interval from now, and the elapsed-realtime wakeup type fires it even while the
			// device sleeps.
			long interval = second * 1000;

			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + interval, interval,
					pendingIntent);
		}
	}

	public static void getDetectedMalware(List<ScanItem> list,
			AntiVirusConfig config) {

		// The stored value holds entries separated by ';', each in the form
		// "packageOrPath#description". An empty string yields no items.
		String lastScanList = config.getLastScanMalwares();

		if (!"".equals(lastScanList)) {
			String[] listPkgAndDes = lastScanList.split(";");

			for (int i = 0; i < listPkgAndDes.length; i++) {

				ScanItem item = new ScanItem();

				String[] pkgDes = listPkgAndDes[i].split("#");

				// Each entry is expected to contain '#', because index 1 is read without a check.
				item.setPackageName(pkgDes[0]);
				item.setDescription(pkgDes[1]);
				item.setAppInfo(ApkUtil.getAppInfo(pkgDes[0]));
				item.extractItemName();
				
				// If extractItemName leaves the name empty, the entry is treated as a file and its
				// first field becomes the shown name; otherwise it is an app.
				if("".equals(item.getItemName())){
					item.setEnumType("file_enum");
					item.setItemName(pkgDes[0]);
				}else{
					item.setEnumType("app_enum");
				}
				
				
				item.setNeedRepair(true);

				list.add(item);
			}

		}
	}

	public static void noMalwareAlert(final Activity context) {
	}

	public static void killVirusAlert(final Activity context,
			final List<ScanItem> malwarelist) {

		final FreeRockDialog dialog = new FreeRockDialog(context);
		dialog.setTitle(R.string.app_name);

		String msg = String.format(
				context.getString(R.string.threat_found_count),
				malwarelist.size());
		dialog.setMessage(msg);
		
		dialog.setPositiveButton(context.getString(R.string.delete),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						AntiVirusConfig config = new AntiVirusConfig();
						// Only items flagged needRepair are acted on. Apps go to uninstall, other
						// items are deleted as files, and only successful deletions are recorded,
						// by absolute path.
						for(int i = 0; i < malwarelist.size(); i++){
							ScanItem item = malwarelist.get(i);
							if(item.needRepair()){
								if("app_enum".equals(item.getEnumType())){
									ApkUtil.uninstallPackage(item.getPackageName());
								}else {
									File file = new File(item.getPackageName());
									if (file.delete()) {
										config.addDeletedMalware(file
												.getAbsolutePath());
									}
								}
							}
						}
						
						// Both buttons close the dialog and finish the calling activity.
						dialog.dismiss();
						context.finish();
					}
				});
		dialog.setNegativeButton(context.getString(R.string.cancel),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						dialog.dismiss();
						context.finish();
					}
				});
		dialog.show();
	}

}
