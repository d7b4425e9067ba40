package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.util.BackupUtils;

/**
 * dao.BackUpConfig under the name the other versions' backup classes use (receiver/BackupNotifyReceiver,
 * service/MatchCanBackUpService); the primary backup is the contacts', the secondary the call log's.
 */
public class BackupPreferences extends BackUpConfig {

    /** Whether the contacts changed since they were backed up. */
    public boolean isPrimaryBackupDue() {
        return BackupUtils.contactsNeedBackup();
    }

    /** Whether the call log changed since it was backed up. */
    public boolean isSecondaryBackupDue() {
        return BackupUtils.callLogsNeedBackup();
    }

    /** How many of the two (contacts, call log) the change watcher marked as waiting for a backup. */
    public int getPendingBackupCount() {
        return (contactNeedBackup() ? 1 : 0) + (callLogNeedBackup() ? 1 : 0);
    }

    /** Whether the contacts are backed up, and so reminded of. */
    public boolean isPrimaryBackupReminderEnabled() {
        return isBackupContacts();
    }

    public boolean isSecondaryBackupReminderEnabled() {
        return isBackupCalllog();
    }
}
