package com.jalnerel.mobilecare.backup;

import android.os.Handler;

import com.jalnerel.mobilecare.helper.NewContactRestoreHelper;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The restore tab's contacts (fragment/RestoreFragment): helper/NewContactRestoreHelper over the
 * cloud's contact files, its progress sent to the tab's handler (message 1, percent of 100) within
 * the range it is given, keeping the contacts it added to the device.
 */
public class ContactsRestorer extends NewContactRestoreHelper {

    private final Handler handler;
    private final List<ContactRaw> restored = new ArrayList<ContactRaw>();
    private int progressOffset;
    private int progressRange;

    public ContactsRestorer(Handler handler) {
        super(AppContext.get());
        this.handler = handler;
    }

    public void reset() {
        restored.clear();
    }

    public void setProgressRange(int progressRange) {
        this.progressRange = progressRange;
    }

    public void setProgressOffset(int progressOffset) {
        this.progressOffset = progressOffset;
    }

    /** How many contacts the files added to the device; -1 when one failed or was stopped. */
    public int restore(List<String> files) {
        int count = 0;
        for (String file : files) {
            if (onRestore(file) != 0) {
                return -1;
            }
            count += getRestoreCount();
        }
        return count;
    }

    public List<ContactRaw> getRestoredContacts() {
        return restored;
    }

    public void cancel() {
        stop();
    }

    @Override
    protected Contact add2Local(Contact contact) {
        Contact added = super.add2Local(contact);
        if (added != null) {
            restored.add(added.raw);
        }
        return added;
    }

    @Override
    public void updateProgress(int progress, int max) {
        handler.obtainMessage(1, progressOffset + progressRange * progress / max, 100).sendToTarget();
    }
}
