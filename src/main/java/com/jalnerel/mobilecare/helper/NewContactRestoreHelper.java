/*
 * Adapts contact restore to BaseNewDataRestoreHelper. Local contacts are built from every raw
 * contact, given their raw record, and indexed by FNV-1 hash. A parsed backup contact is inserted
 * through ContactOperations, its new raw contact is looked up and attached, and CloudBackupDao
 * then records that raw contact together with the hash.
 */
package com.jalnerel.mobilecare.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactOperations;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

import org.json.JSONException;

public class NewContactRestoreHelper extends BaseNewDataRestoreHelper<Contact> {

    public NewContactRestoreHelper(Context context) {
        super(context);

        mCloudBackupDao = new CloudBackupDao(context);
        mContactJSONUtils = new ContactJSONUtils();
        mContactOperations = new ContactOperations();
        mContactQueryUtils = new ContactQueryUtils();
    }

    private CloudBackupDao mCloudBackupDao;

    private ContactQueryUtils mContactQueryUtils;

    private ContactJSONUtils mContactJSONUtils;
    private ContactOperations mContactOperations;

    /**
     * Contacts whose full record cannot be loaded are skipped. The raw record is attached before
     * hashing, and a duplicate hash keeps only the later contact.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected SparseArray<Contact> getLocalObjectAndFnv1() {
        SparseArray<Contact> list = new SparseArray<Contact>();
        List<ContactRaw> contactRaws = mContactQueryUtils.getAllRawContacts();
        if (!BackupUtils.isEmpty(contactRaws)) {
            for (ContactRaw cr : contactRaws) {
                Contact cInfo = mContactQueryUtils.getContactInfoByRawContactID(cr.contactid, false);
                if (cInfo == null)
                    continue;
                cInfo.raw = cr;
                list.put(getObjectFnv1(cInfo), cInfo);
            }
        }
        return list;
    }

    @Override
    protected Contact parseJson(String jsonStr) {
        Contact contact = null;
        // Returns null for empty input or a JSON parse error, and the error is logged to the
        // backup log.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                contact = mContactJSONUtils.parserJson2(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
                BackupUtils.backupLog("Restore contacts failed: parse json failed," + Logger.throwable2String(e));
            }
        }
        return contact;
    }

    @Override
    protected int getObjectFnv1(Contact c) {
        return BackupUtils.getObjectFnv1(c);
    }

    @Override
    protected Contact add2Local(Contact obj) {
        if (obj == null) {
            return null;
        }

        try {
            // A negative id means the insert failed; null is returned in that case, and also when
            // no raw contact can be found for the new id.
            long contactId = mContactOperations.addNewContact(obj);
            if (contactId < 0) {
                return null;
            }
            ContactRaw rawContact = mContactQueryUtils.getRawContactByContactID(contactId);
            if (rawContact == null) {
                return null;
            }
            // The raw record is attached here because add2Db needs it to build the CloudBackupInfo
            // entry.
            obj.raw = rawContact;
            return obj;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean add2Db(Contact obj, int fnv1) {
        // Returns false without touching the database when the contact or its raw record is
        // missing.
        return obj != null && obj.raw != null && mCloudBackupDao.insertContact(new CloudBackupInfo(obj.raw, fnv1));
    }

    @Override
    public void updateProgress(int current, int total) {

    }

}
