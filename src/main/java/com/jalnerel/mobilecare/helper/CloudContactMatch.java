/*
 * Compares contacts held in cloud backup data with the device's raw contacts to find the ones that
 * need a new backup. parserData hashes every cloud contact with FNV-1, keyed by the contact id of
 * its raw record. It then loads each local raw contact in full, hashes it and marks it unchanged
 * (0), new (1) or modified (2). Every entry is written to a freshly cleared CloudBackupDao, and
 * new and modified ones that insert successfully are kept for getNeedBackupContacts;
 * getCloudContactCount reports how many distinct cloud ids were read.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.ContactQueryUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CloudContactMatch extends RestoreContact {
    private int mCloudContactCount = 0;
    private List<ContactRaw> mNeedBackupContacts ;

    public CloudContactMatch(Handler mHandler) {
        super(mHandler);
    }

    /**
     * Called at the start of each parse so results from an earlier run are dropped.
     */
    public void resetInit() {
        mCloudContactCount = 0;
        mNeedBackupContacts = new ArrayList<ContactRaw>();
    }

    @Override
    protected boolean isRestore() {
        return MobileCareConfig.getInstance().isBackupContacts();
    }

    @Override
    protected int parserData(List<byte[]> datas) throws Exception {
        resetInit();
        int index = 0;
        int pmax = datas.size();

        CryptoApi.loadLib();
        CloudBackupDao mContactDao = new CloudBackupDao(ApplicationUtil.getAppContext());
        mContactDao.deleteAll();
        ContactQueryUtils getContact = new ContactQueryUtils();
        // Only raw records are listed here; the full contact for each is loaded later, one query
        // per entry.
        List<ContactRaw> loaclContactIDs = getContact.getAllRawContacts();
        if (loaclContactIDs == null || loaclContactIDs.size() == 0) {
            return 0;
        }
        pmax += loaclContactIDs.size();
        //cloudContactsHash
        Hashtable<Long, Integer> cloudContactsHash = new Hashtable<Long, Integer>();

        ContactJSONUtils jsonUtils = new ContactJSONUtils();
        for (byte[] data : datas) {
            if (mCancel) return 0;
            String backupStr = handleData(data);
            ArrayList<Contact> cloudContacts = jsonUtils.parserJson(backupStr);
            // A chunk that parses to nothing ends the whole parse with 0, before the cloud count
            // is set or any local contact is compared.
            if (cloudContacts == null || cloudContacts.size() == 0) {
                return 0;
            }
            Contact c;
            for (Iterator<Contact> it = cloudContacts.iterator(); it.hasNext(); ) {
                c = it.next();
                // Null entries in a parsed chunk are skipped and never reach the hash table.
                if (c != null) {
                    int fnv1 = getObjectFnv1(c);
                    cloudContactsHash.put(c.raw.contactid, fnv1);
                }
            }
            cloudContacts.clear();
            index++;
            publishProgress(index, pmax);
        }
        //contact count
        mCloudContactCount = cloudContactsHash.size();
        datas.clear();
        int count = 0;

        for (ContactRaw lc : loaclContactIDs) {
            if (mCancel) return 0;
            // Contacts that cannot be loaded are skipped without advancing progress.
            Contact localContact = getContact.getContactInfoByRawContactID(lc.contactid, false);
            if (localContact == null) {
                continue;
            }
            // Replaces the loaded raw record with the listed one, so the id used for lookup and
            // the changeType written come from the local list entry.
            localContact.raw = lc;
            int localFnv1 = getObjectFnv1(localContact);
            if (cloudContactsHash.containsValue(localFnv1) || mCancel) {
                localContact.raw.changeType = 0;
                boolean isok = mContactDao.insertContact(new CloudBackupInfo(localContact.raw));
                continue;
            }
            // For example, a local hash of 42 for contact id 5 against a stored hash of 99 for id
            // 5 gives changeType 2; if id 5 is not in the table it gives 1.
            Integer fnv1 = cloudContactsHash.get(localContact.raw.contactid);
            boolean isok ;
            if (fnv1 == null) {
                //new contact
                localContact.raw.changeType = 1;
                isok = mContactDao.insertContact(new CloudBackupInfo(localContact.raw));
            } else {
                if (localFnv1 == fnv1) {
                    // the same
                    localContact.raw.changeType = 0;
                    isok = mContactDao.insertContact(new CloudBackupInfo(localContact.raw));
                    continue;
                }
                localContact.raw.changeType = 2;
                // the modify
                isok = mContactDao.insertContact(new CloudBackupInfo(localContact.raw));
            }

            if (isok){
                count++;
                mNeedBackupContacts.add(localContact.raw);
            }
            // Progress moves only for new or modified contacts, because the unchanged paths
            // continue before reaching this line.
            index++;
            publishProgress(index, pmax);
        }

        return count;
    }

    public int getCloudContactCount() {
        return mCloudContactCount;
    }

    public List<ContactRaw> getNeedBackupContacts(){
        return mNeedBackupContacts;
    }

}
