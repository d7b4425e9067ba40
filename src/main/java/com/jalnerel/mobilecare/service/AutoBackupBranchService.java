/*
 * Schedules a daily automatic backup with AlarmManager while the main service runs. onCreate
 * registers a receiver for the alarm action and subscribes to start and stop messages. When the
 * config enables auto backup, it arms an alarm five minutes out that repeats daily. Each alarm
 * checks the config again before backing up, so a disabled setting skips the run. The
 * AtomicBoolean stops repeated starts from re-arming the alarm until a stop clears it.
 */
package com.jalnerel.mobilecare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.helper.BackupHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自动备份服务
 * 1.服务开启，注册广播，开启自动备份时开启闹钟
 * 2.每天备份
 * 3.关闭自动备份开关，关闭闹钟
 */
public class AutoBackupBranchService extends BaseBranchService  {
	
	// five minutes
	private final long TIME_FIVE_MINUTES = 5 * 60 * 1000;
	
	// one day
	private final long TIME_ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * The same string serves both the receiver filter and the alarm intent, so the two must stay
	 * equal.
	 */
	private final String AUTO_BACKUP_ALARM_ACTION = MobileCareService.class.getName()+"_ALARM_ACTION";
	private Context mContext;
	private AlarmManager mAlarmManager;
	private PendingIntent mBackupPendingIntent;
	private BackUpConfig mBackUpConfig;
	private AtomicBoolean mAutoBackupISRunning;
	
	private BroadcastReceiver mBackupAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AUTO_BACKUP_ALARM_ACTION.equals(intent.getAction())) {
				autoBackup();
			}
		}
	};

	public AutoBackupBranchService() {
		mBackUpConfig = new BackUpConfig();
		mAutoBackupISRunning = new AtomicBoolean(false);
	}

	@Override
	public void onCreate(MobileCareService mMobileCareService) {
		mContext = mMobileCareService.getBaseContext();
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		mContext.registerReceiver(mBackupAlarmReceiver, new IntentFilter(AUTO_BACKUP_ALARM_ACTION));
		registerMessageReceiver(SystemMessage.AUTO_BACKUP_START);
		registerMessageReceiver(SystemMessage.AUTO_BACKUP_STOP);
		if (mBackUpConfig.isAutoBackup()) {
			startAutoBackup();
		}
	}

	private void startAutoBackup() {
		Logger.i("AutoBackup: open auto backup");
		// getAndSet returns the previous value, so only the first start since the last stop arms
		// the alarm.
		if (!mAutoBackupISRunning.getAndSet(true)) {
			// FLAG_CANCEL_CURRENT replaces any pending intent with request code 0 for this action.
			// Recent Android versions require a mutability flag such as FLAG_IMMUTABLE.
			mBackupPendingIntent = PendingIntent.getBroadcast(mContext, 0,new Intent(AUTO_BACKUP_ALARM_ACTION),PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			
			// The alarm uses wall-clock time and wakes the device. It first fires at now plus
			// 300000 ms, then every 86400000 ms.
			mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + TIME_FIVE_MINUTES,TIME_ONE_DAY, mBackupPendingIntent);
		}
	}
	
	private void stopAutoBackup() {
		Logger.i("AutoBackup: stop auto backup");
		if (mBackupPendingIntent != null) {
			mAlarmManager.cancel(mBackupPendingIntent);
			mBackupPendingIntent = null;
		}
		// The flag is cleared even when no alarm was set, so the next start always arms again.
		mAutoBackupISRunning.set(false);
	}
	
	private void autoBackup(){
		Logger.i("AutoBackup: backup");
		if (!mBackUpConfig.isAutoBackup()) {
			Logger.i("AutoBackup: not need backup");
			return;
		}
		Logger.i("AutoBackup: backup start");
		new BackupHelper(mContext,null, true).onBackup();
	}

	@Override
	public boolean onMessageRecv(Intent intent) {
		// isOk is never changed, so every message returns false.
		boolean isOk = false;
		String action = intent.getAction();
		if (SystemMessage.AUTO_BACKUP_START.equals(action)) {
			startAutoBackup();
		} else if (SystemMessage.AUTO_BACKUP_STOP.equals(action)) {
			stopAutoBackup();
		}
		return isOk;
	}

	@Override
	public void onDestroy() {
		stopAutoBackup();
		// This assumes onCreate registered the receiver; unregistering one that is not registered
		// throws.
		mContext.unregisterReceiver(mBackupAlarmReceiver);
		unregisterMessageReceiver(SystemMessage.AUTO_BACKUP_START);
		unregisterMessageReceiver(SystemMessage.AUTO_BACKUP_STOP);
	}

}
