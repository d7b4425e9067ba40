package com.jalnerel.mobilecare.backup;

import android.os.Handler;

import com.jalnerel.mobilecare.helper.ContactBackupHelper;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup tab's contacts file (fragment/BackUpFragment): helper/ContactBackupHelper over the
 * given contacts, its progress sent to the tab's handler (message 1, percent of 100) within the
 * range it is given. Whether or not the backup is full, the helper leaves out the contacts that
 * the cloud copy (CloudBackupDao) holds unchanged, so none is sent twice.
 */
public class ContactsBackupTask extends ContactBackupHelper {

    private final List<ContactRaw> contacts;
    private final Handler handler;
    private final ArrayList<Long> ids = new ArrayList<Long>();
    private int progressStart;
    private int progressRange;

    public ContactsBackupTask(List<ContactRaw> contacts, Handler handler, boolean fullBackup) {
        super(AppContext.get());
        this.contacts = contacts;
        this.handler = handler;
    }

    /** Takes the ids of the given contacts, the ones the file is written from. */
    public void prepare() {
        ids.clear();
        if (contacts != null) {
            for (ContactRaw contact : contacts) {
                ids.add(contact.contactid);
            }
        }
    }

    public void setProgressRange(int progressRange) {
        this.progressRange = progressRange;
    }

    public void setProgressStart(int progressStart) {
        this.progressStart = progressStart;
    }

    /** Writes the zipped file; with nothing to write no file is made, and that succeeds too. */
    public boolean writeTo(File file) {
        if (onBackup(null) != 0) {
            return false;
        }
        return getBackupFile() == null || getBackupFile().renameTo(file);
    }

    public int getItemCount() {
        return getBackupCount();
    }

    public int getNewItemCount() {
        return getBackupCount();
    }

    public void cancel() {
        stop();
    }

    @Override
    protected ArrayList<Long> getBackupContentIds() {
        return ids;
    }

    @Override
    public void updateProgress(int progress) {
        handler.obtainMessage(1, progressStart + progressRange * progress / 100, 100).sendToTarget();
    }
}
