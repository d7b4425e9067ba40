/*
 * Adapts contacts to the same cloud matching flow, with CloudBackupDao as the store. Local
 * contacts are built by loading every raw contact, fetching the full contact for its ID and
 * attaching the raw record, then keying each one by its fnv1 value. Contacts parsed from JSON are
 * stored as a CloudBackupInfo built from the contact's raw record and the fnv1 passed in.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

public class CloudContactMatchHelper extends BaseCloudMatchHelper<Contact> {

    private CloudBackupDao mContactDao;
    private ContactQueryUtils mQueryUtils;
    private ContactJSONUtils mContactJSONUtils;


    public CloudContactMatchHelper(Context context) {
        super(context);
        mContactDao = new CloudBackupDao(context);
        mQueryUtils = new ContactQueryUtils();
        mContactJSONUtils = new ContactJSONUtils();
    }

    @Override
    protected boolean initDB() {
        // Removes all stored contact backup records; the result is whatever deleteAll reports.
        return mContactDao.deleteAll();
    }

    @Override
    protected SparseArray<Contact> getLocalObjectAndFnv1() {
        SparseArray<Contact> list = new SparseArray<Contact>();
        List<ContactRaw> raws = mQueryUtils.getAllRawContacts();
        if (!BackupUtils.isEmpty(raws)) {
            Contact contact;
            for (ContactRaw raw : raws) {
                // Contacts that come back null are left out of the result.
                contact = mQueryUtils.getContactInfoByRawContactID(raw.contactid,
                        false);
                if (contact != null) {
                    contact.raw = raw;
                    // A repeated fnv1 value keeps only the last contact put under it.
                    list.put(getObjectFnv1(contact), contact);
                }
            }
        }
        return list;
    }



    @Override
    protected Contact parseJson(String jsonStr) {
        Contact contact = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                contact = mContactJSONUtils.parserJson2(jsonStr);
            } catch (Exception e) {
                e.printStackTrace();
                BackupUtils.backupLog("CloudContactMatch: parse json failed," + Logger.throwable2String(e));
            }
        }
        return contact;
    }

    @Override
    protected int getObjectFnv1(Contact obj) {
        return BackupUtils.getObjectFnv1(obj);
    }

    @Override
    protected boolean insertItem(Contact obj, int fnv1) {
        // A null contact gives false; otherwise the result is whatever insertContact returns.
        return obj != null ? mContactDao.insertContact(new CloudBackupInfo(obj.raw, fnv1)) : false;
    }

    @Override
    public void updateProgress(int progress, int max) {
    }

}
