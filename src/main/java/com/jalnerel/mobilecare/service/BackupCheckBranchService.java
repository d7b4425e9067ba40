/*
 * Reminds the user to back up contacts or call logs every 15 days, using the alarm handling of
 * AlarmBranchService with its own action name. checkAndOpenAlarm measures the days since the last
 * check and may notify on a background thread. It then stores the current time as the new check
 * time and sets the next alarm. A completed backup or restore resets the check time and pushes the
 * alarm a full interval out.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ContactsManagerActivity;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.DateUtil;

public class BackupCheckBranchService extends AlarmBranchService {

	// check again 15 days after the last check
	private final int INTERVAL_DAYS = 15;

	@Override
	protected String getAlarmAction() {
		return BackupCheckBranchService.class.getName()+"_ALARM_ACTION";
	}

	@Override
	public void onCreate(MobileCareService mMobileCareService) {
		super.onCreate(mMobileCareService);
		registerMessageReceiver(SystemMessage.BACKUP_COMPLETED);
		registerMessageReceiver(SystemMessage.RESTORE_COMPLETED);
	}

	@Override
	protected void checkAndOpenAlarm(boolean restart) {
		BackUpConfig bkConfig = new BackUpConfig();
		long lastTime = bkConfig.getLastCheckTime();// 上次检测的时间
		long upInterval = DateUtil.intervalNow(lastTime,TIME_ONE_DAY);// 距离上次检测时间的天数
		long delay = INTERVAL_DAYS;

		if (upInterval >= INTERVAL_DAYS) {
			upInterval=INTERVAL_DAYS;
			// No reminder is shown on a restart or on the first run, when lastTime is 0.
			if (!restart && lastTime>0) {
				// over 15 days from last check time, show notify message
				new Thread() {
					public void run() {
						// && binds tighter than ||, so each data type is checked only when its
						// backup setting is on.
						if (bkConfig.isBackupContacts() && BackupUtils.contactsNeedBackup() || bkConfig.isBackupCalllog() && BackupUtils.callLogsNeedBackup()) {
							showNotify(R.string.notification_cloud_need_backup, ContactsManagerActivity.class, R.drawable.ic_status_bar);
						}
					};
				}.start();
			}
		}
		bkConfig.setLastCheckTime(System.currentTimeMillis());
		// Example: 4 days since the last check gives a delay of 11 days. 20 days is clamped to 15,
		// which gives a full 15-day delay.
		delay = upInterval < INTERVAL_DAYS ? INTERVAL_DAYS - upInterval : INTERVAL_DAYS;
		setAlarm(delay * TIME_ONE_DAY);
	}

	@Override
	public boolean onMessageRecv(Intent intent) {
		boolean isOk = false;
		if (SystemMessage.BACKUP_COMPLETED.equals(intent.getAction()) || SystemMessage.RESTORE_COMPLETED.equals(intent.getAction())) {
			new BackUpConfig().setLastCheckTime(System.currentTimeMillis());
			setAlarm(INTERVAL_DAYS * TIME_ONE_DAY);
			// Only these two actions report success.
			isOk = true;
		}
		return isOk;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterMessageReceiver(SystemMessage.BACKUP_COMPLETED);
		unregisterMessageReceiver(SystemMessage.RESTORE_COMPLETED);
	}

}
