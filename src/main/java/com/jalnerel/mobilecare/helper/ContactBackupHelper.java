/*
 * Adapts contacts to the generic backup helper by supplying what it needs for contacts. It lists
 * the local raw contact IDs, loads each contact by that ID, filters out contacts with no content,
 * hashes them with FNV-1 and serialises them to JSON. It also builds a map of the contacts already
 * backed up to the cloud, each with its stored hash, from the cloud backup table.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactQueryUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ContactBackupHelper extends BaseBackupHelper<Contact>{
	
	private CloudBackupDao mCloudBackupDao;
	
	private ContactQueryUtils mContactQueryUtils;
	
	private ContactJSONUtils mContactJSONUtils = new ContactJSONUtils();
	
	public ContactBackupHelper(Context context){
		super(context);
		mCloudBackupDao = new CloudBackupDao(context);
		mContactQueryUtils = new ContactQueryUtils();
	}
	
	@Override
	protected LongSparseArray<Integer> getBackupedObjectIdAndFnv1() {
		// Each entry maps a backed-up contact ID to the FNV-1 value kept in that record's
		// mIntDef1. A later record with the same ID overwrites an earlier one. With no backup
		// records the map is empty, never null.
		LongSparseArray<Integer> cacheObjMap = new LongSparseArray<Integer>();        //备份到云的联系人ID+DataFnv1值
		List<CloudBackupInfo> backupList = mCloudBackupDao.queryBackUpContacts();
        if(!BackupUtils.isEmpty(backupList)){
        	for(CloudBackupInfo info : backupList){
        		cacheObjMap.put(info.contactID, info.mIntDef1);
        	}
        }
        return cacheObjMap;
	}

	@Override
	protected ArrayList<Long> getBackupContentIds() {
		ArrayList<Long> allLocObjs = new ArrayList<Long>();
        // The returned IDs come from each raw contact's contactid field, and getObjectById later
        // looks contacts up by raw contact ID. The list is empty when there are no raw contacts.
        List<ContactRaw> rawList = mContactQueryUtils.getAllRawContacts();
        if(!BackupUtils.isEmpty(rawList)){
        	for(ContactRaw raw : rawList){
        		allLocObjs.add(Long.valueOf(raw.contactid));
        	}
        }
        return allLocObjs;
	}

	@Override
	protected int getObjectFnv1(Contact obj) {
		return BackupUtils.getObjectFnv1(obj);
	}

	@Override
	protected Contact getObjectById(long contactId) {
		return mContactQueryUtils.getContactInfoByRawContactID(contactId, false);
	}

	@Override
	protected boolean checkDataValid(Contact contact) {
		// One non-empty field is enough for a contact to be valid. For example, a contact with
		// only a last name passes. A null contact, or one whose groups, emails, phones, IMs and
		// name parts are all empty, is invalid.
		boolean isValid = false;
		if(contact != null){
	        if(!BackupUtils.isEmpty(contact.groupnames)){
	        	isValid = true;
	        }else if(!BackupUtils.isEmpty(contact.email)){
	        	isValid = true;
	        }else if(!BackupUtils.isEmpty(contact.phone)){
	        	isValid = true;
	        }else if(!BackupUtils.isEmpty(contact.im)){
	        	isValid = true;
	        }else if(contact.name != null && (
	               !TextUtils.isEmpty(contact.name.firstname)
	               || !TextUtils.isEmpty(contact.name.middlename)
	               || !TextUtils.isEmpty(contact.name.lastname)
	        )){
	        	isValid = true;
	        }
		}
		return isValid;
	}

	@Override
	protected String toJson(Contact obj) {
		try {
			// Returns null both when the JSON fails isNonEmptyJson and when building it throws.
			String json = mContactJSONUtils.createJson2(obj);  //创建json数据
            if(isNonEmptyJson(json)){
            	return json;
            }
		} catch (Exception e) {
			e.printStackTrace();
			BackupUtils.backupLog("ContactBackup: create json failed.");
		}
		return null;
	}

}
