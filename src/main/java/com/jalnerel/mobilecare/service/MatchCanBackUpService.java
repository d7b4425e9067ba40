/*
 * Background service that, once created, runs a repeating timer check and starts a backup
 * listener, and on destruction stops both and sets an alarm to broadcast a restart request. The
 * timer task is given this service, and triggerBackupIfNeeded reads two preference objects to
 * decide which backup reminder messages to send and whether to show a cloud-change notification.
 */
package com.jalnerel.mobilecare.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.storage.BackupPreferences;
import com.jalnerel.mobilecare.util.Logger;

import java.util.Timer;

public class MatchCanBackUpService extends Service implements MessageListener
{

	private final long restartDelayMillis = 10 * 1000L; //10 seconds
	/**
	 * 72 * 60 * 60 * 1000 = 259,200,000 ms, which still fits in an int.
	 */
	private final int checkIntervalMillis = 72 * 60 * 60 * 1000;//72 hours
	private Timer backupTimer;
	
	private CloudChangeListener backupController;
	BackupPreferences backupStatus;
	private BackupPreferences backupPreferences;
	
	Handler handler;
	
	private final int requestCode = 0;
	
	public MatchCanBackUpService()
	{
		backupController = new CloudChangeListener();
		backupStatus = new BackupPreferences();
		backupPreferences = new BackupPreferences();
		
		handler = new BackupHandler(this);
	}
	
	@Override
    public IBinder onBind( Intent intent )
    {
		return null;
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		cancelTimer();
		
		// AlarmManager replaces any pending alarm with an equal PendingIntent, so repeated
		// destroys leave one restart broadcast 10 seconds out.
		scheduleRestartAlarm();
		
		backupController.stop();
	}
	
	@Override
    public void onCreate()
	{
	    super.onCreate();
	    
	    scheduleBackupCheck();
	    
	    backupController.start();
    }
	
	// cancel task and timer, it not finish current task, just remove timer and task
	private void cancelTimer()
	{
		// The timer exists only once onCreate has run.
		if (backupTimer != null)
		{
			backupTimer.cancel();
		}
	}

	
	// broadcast a restart request shortly after the service is destroyed
	private void scheduleRestartAlarm()
	{
		// PendingIntent
		Intent caller = new Intent("android.action.receiver.restartbackupservice");
		PendingIntent sender = PendingIntent.getBroadcast(this, requestCode, caller, PendingIntent.FLAG_IMMUTABLE);

		// AlarmManager
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + restartDelayMillis, sender);
	}

	private void scheduleBackupCheck()
	{
		backupTimer = new Timer();
		BackupCheckTask task = new BackupCheckTask(this);
		// The interval is both the first delay and the period, so the first check runs 72 hours
		// after creation, not at startup.
		backupTimer.schedule(task, checkIntervalMillis, checkIntervalMillis);
		
		Logger.debug("start check backup timer");
	}

	final void triggerBackupIfNeeded()
	{
		boolean needEvent = false;
		
		// Each reminder needs both its own need-backup status and its enabled setting; both can be
		// sent in one check.
		if(backupStatus.contactNeedBackup() && backupPreferences.isPrimaryBackupReminderEnabled())
		{
			needEvent = true;
			MessageCenter.getInstance().send(MessageCenter.MSG_PRIMARY_BACKUP_REMIND);
		}
		
		if(backupStatus.callLogNeedBackup() && backupPreferences.isSecondaryBackupReminderEnabled())
		{
			needEvent = true;
			MessageCenter.getInstance().send(MessageCenter.MSG_SECONDARY_BACKUP_REMIND);
		}
		
		// One notification covers either or both reminders.
		if(needEvent)
		{
			MobileCare.getInstance().getMainNotification().showCloudChange(null);
		}
	}
	
	@Override
    public void onMessageReceived(Intent intent)
    {
    }
}
