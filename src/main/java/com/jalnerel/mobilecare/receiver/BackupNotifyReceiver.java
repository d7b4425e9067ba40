/*
 * When the backup-check broadcast arrives, sends a reminder message for each backup that is due
 * and has its reminder enabled. It raises one notification if any reminder went out, then reports
 * through MessageCenter whether backups are still pending. Due state, reminder settings and the
 * pending count are each read from a separate BackupPreferences instance.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.storage.BackupPreferences;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.message.MessageCenter;

public class BackupNotifyReceiver  extends BroadcastReceiver{

	private BackupPreferences backupRecords = new BackupPreferences();

	private BackupPreferences backupSettings = new BackupPreferences();
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("start check need backup");

        // Other actions are ignored, and putting the literal on the left keeps a null action from
        // throwing.
        if("com.jalnerel.mobilecare.receiver.backupnotifyreceiver".equals(intent.getAction())) {
        	checkBackupNeeded();
			BackupPreferences bp = new BackupPreferences();
			if(bp.getPendingBackupCount()>0){
				
				MessageCenter.getInstance().send(MessageCenter.MSG_BACKUP_PENDING);
				
			}else{
				
				MessageCenter.getInstance().send(MessageCenter.MSG_NO_BACKUP_PENDING);
			
			}
        }
	}
	
	private void checkBackupNeeded() {
		
		boolean needNotify = false;
		
		if ( backupRecords.isPrimaryBackupDue() && backupSettings.isPrimaryBackupReminderEnabled() ) {
			MessageCenter.getInstance().send(MessageCenter.MSG_PRIMARY_BACKUP_REMIND);
			needNotify = true;
		}
		
		if ( backupRecords.isSecondaryBackupDue() &&  backupSettings.isSecondaryBackupReminderEnabled() ) {
			MessageCenter.getInstance().send(MessageCenter.MSG_SECONDARY_BACKUP_REMIND);
			needNotify = true;
		}
		
		// A single notification covers the case where both reminders were sent.
		if ( needNotify ) {
			MobileCare.getInstance().getMainNotification().showCloudChange(null);
		}
		
	}
}
