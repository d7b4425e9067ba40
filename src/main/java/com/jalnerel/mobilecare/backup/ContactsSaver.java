package com.jalnerel.mobilecare.backup;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.helper.CloudContactMatchHelper;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup tab's match of the cloud copy of the contacts (fragment/BackUpFragment):
 * helper/CloudContactMatchHelper over the cloud's contact files, its progress sent to the tab's
 * handler (message 1, percent of 100) within the slice it is given.
 */
public class ContactsSaver extends CloudContactMatchHelper {

    private final Handler handler;
    private List<ContactRaw> items = new ArrayList<ContactRaw>();
    private int progressStart;
    private int progressEnd;

    public ContactsSaver(Handler handler) {
        super(AppContext.get());
        this.handler = handler;
    }

    public void reset() {
        items = new ArrayList<ContactRaw>();
    }

    public void setProgressStart(int progressStart) {
        this.progressStart = progressStart;
    }

    public void setProgressEnd(int progressEnd) {
        this.progressEnd = progressEnd;
    }

    /**
     * Matches the device's contacts with each cloud file, which keeps the matched ones in
     * CloudBackupDao, and returns how many of the device's contacts the cloud copy lacks. A file
     * that is not matched (failed, or stopped) throws.
     */
    public int saveChanges(List<String> files) {
        for (String file : files) {
            int result = onMatch(file);
            if (result != 0) {
                throw new IllegalStateException("cloud contacts not matched: " + result);
            }
        }
        items = new ContactUtils().getContacts();
        List<CloudBackupInfo> matched = new CloudBackupDao(AppContext.get()).queryBackUpContacts();
        return items.size() - (matched == null ? 0 : matched.size());
    }

    /** The device's contacts, for the backup to write what the cloud copy lacks of them. */
    public List<ContactRaw> getItems() {
        return items;
    }

    public void cancel() {
        stop();
    }

    @Override
    public void updateProgress(int progress, int max) {
        handler.obtainMessage(1, progressStart + (progressEnd - progressStart) * progress / max, 100).sendToTarget();
    }
}
