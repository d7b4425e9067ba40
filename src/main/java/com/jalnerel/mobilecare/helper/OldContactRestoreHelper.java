/*
 * Restores contacts from an old-format JSON backup through the hooks of
 * BaseRestoreOldContentHandleHelper. Local contacts are fingerprinted by building a full Contact
 * for each raw contact. Incoming contacts are filtered by checkDataValid, written with
 * ContactOperations, then looked up again by contact id and recorded through CloudBackupDao with
 * their fingerprint. onBackuped collects contact-id-to-fingerprint pairs that callers read through
 * getBackupedId.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactIM;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactOperations;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class OldContactRestoreHelper extends BaseRestoreOldContentHandleHelper<Contact> {

    private CloudBackupDao mCloudBackupDao;

    private ContactJSONUtils mContactJSONUtils;

    private ContactOperations mContactOperations;

    private ContactQueryUtils mContactQueryUtils;

    /** key:contactId, value:fingerPrint */
    private HashMap<Long, Integer> mBackupedId;

    public OldContactRestoreHelper(Context mContext) {
        super(mContext);
        mCloudBackupDao = new CloudBackupDao(mContext);
        mContactJSONUtils = new ContactJSONUtils();
        mContactOperations = new ContactOperations();
        mContactQueryUtils = new ContactQueryUtils();
        mBackupedId = new HashMap<>();
    }

    /**
     * Hands out the live map, not a snapshot.
     */
    public HashMap<Long, Integer> getBackupedId() {
        return mBackupedId;
    }

    /**
     * The raw record is attached before fingerprinting, so the fingerprint is taken on the Contact
     * together with its raw data. Raw contacts whose details lookup returns null are skipped. A
     * duplicate fingerprint keeps the last contact id.
     */
    @Override
    protected SparseArray<Long> getLocalFnv1() {
        SparseArray<Long> list = new SparseArray<Long>();
        List<ContactRaw> rawContacts = mContactQueryUtils.getAllRawContacts();
        if (!BackupUtils.isEmpty(rawContacts)) {
            for (ContactRaw contactRaw : rawContacts) {
                Contact contact = mContactQueryUtils.getContactInfoByRawContactID(contactRaw.contactid,
                        false);
                if (contact != null) {
                    contact.raw = contactRaw;
                    list.put(getObjectFnv1(contact), contactRaw.contactid);
                }
            }
        }
        return list;
    }

    /**
     * Returns null after logging when the content is not valid JSON.
     */
    @Override
    protected ArrayList<Contact> parserJson(String content) {
        ArrayList<Contact> resultList = null;
        try {
            resultList = mContactJSONUtils.parserJson(content);
        } catch (JSONException e) {
            e.printStackTrace();
            BackupUtils.backupLog(
                    "Restore old contacts failed: parse json failed," + Logger.throwable2String(e));
        }
        return resultList;
    }

    @Override
    protected int getObjectFnv1(Contact contactData) {
        return BackupUtils.getObjectFnv1(contactData);
    }

    /**
     * Before serialising, each IM entry's name is replaced with the platform's protocol label.
     * That label comes from the protocol code, or from customProtocol when the protocol is custom,
     * so the JSON carries readable text. Any exception, not only a JSONException, is logged and
     * turned into null, as is JSON that isNonEmptyJson rejects.
     */
    @Override
    protected String toJson(Contact object) {
        if (object == null) return null;
        List<ContactIM> list = object.im;
        for (ContactIM contactIM : list) {
            contactIM.name = ContactsContract.CommonDataKinds.Im.getProtocolLabel(
                    mContext.getResources(), contactIM.protocol, contactIM.customProtocol).toString();
        }
        try {
            String json = mContactJSONUtils.createJson2(object);
            if (isNonEmptyJson(json)) return json;
        } catch (Exception e) {
            e.printStackTrace();
            BackupUtils.backupLog("OldContactRestore: create json failed," + Logger.throwable2String(e));
        }
        return null;
    }

    /**
     * Returns -1 when the contact is null or when the insert throws. Otherwise it returns the id
     * that addNewContact gives back.
     */
    @Override
    protected long add2Local(Contact contactData) {
        long contactId = -1;
        try {
            if (contactData != null)
                contactId = mContactOperations.addNewContact(contactData);
        } catch (Exception e) {
			e.printStackTrace();
			BackupUtils.backupLog("OldContactRestore: insert contact failed,"
					+ Logger.throwable2String(e));
		}
        return contactId;
    }

    /**
     * Fails with false when no raw contact matches the id. Otherwise the raw contact is stored
     * paired with the fingerprint.
     */
    @Override
    protected boolean add2Db(long contactId, int pint_value) {
        boolean isInsert = false;
        ContactRaw rawContact = mContactQueryUtils.getRawContactByContactID(contactId);
        if (rawContact != null) {
            CloudBackupInfo cloudBackupInfo = new CloudBackupInfo(rawContact, pint_value);
            isInsert = mCloudBackupDao.insertContact(cloudBackupInfo);
        }
        return isInsert;
    }

    @Override
    public void updateProgress(int max, int now) {

    }

    /**
     * A contact counts only if it is non-null and has at least one group, email, phone or IM
     * entry, or a name with a non-empty first, middle or last part. Because && binds tighter than
     * ||, the name check forms a single alternative. For example, a contact whose only data is the
     * last name "Lee" passes. A contact with a name object whose parts are all empty and no lists
     * fails.
     */
    @Override
    protected boolean checkDataValid(Contact object) {
        if (object != null && (!BackupUtils.isEmpty(object.groupnames)
                || !BackupUtils.isEmpty(object.email)
                || !BackupUtils.isEmpty(object.phone)
                || !BackupUtils.isEmpty(object.im)
                || object.name != null && (
                !TextUtils.isEmpty(object.name.firstname) || !TextUtils.isEmpty(object.name.middlename)
                        || !TextUtils.isEmpty(object.name.lastname))
        )) {
            return true;
        }
        return false;
    }

    /**
     * The key comes from raw.contactid, so the contact must have its raw record attached. A
     * repeated id overwrites the fingerprint, and the method always returns true.
     */
    @Override
    protected boolean onBackuped(Contact rawContact, int pint_value) {
        mBackupedId.put(rawContact.raw.contactid, pint_value);
        return true;
    }
}
