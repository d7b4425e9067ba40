package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactQueryUtils;

import java.util.List;

/**
 * dao/CloudBackupDao under the name the backup tabs use (fragment/BackUpFragment, RestoreFragment):
 * the contacts the cloud copy holds, each kept with the hash of its details (mIntDef1) that the
 * backup helpers compare.
 */
public class ContactsCloudStore extends CloudBackupDao {

    public ContactsCloudStore(Context context) {
        super(context);
    }

    public void clear() {
        deleteAll();
    }

    /** Each contact replaces the one stored under its id; contacts gone from the device are left out. */
    public void save(List<CloudBackupInfo> infos) {
        if (infos == null) {
            return;
        }
        ContactQueryUtils contacts = new ContactQueryUtils();
        for (CloudBackupInfo info : infos) {
            Contact contact = contacts.getContactInfoByRawContactID(info.contactID, false);
            if (contact != null) {
                info.mIntDef1 = BackupUtils.getObjectFnv1(contact);
                insertContact(info);
            }
        }
    }
}
