/*
 * Writes a contact backup into a destination file. Each raw contact is loaded in full through
 * ContactQueryUtils, turned into JSON, passed through handleDatas and appended. When matching is
 * on, a contact is skipped if CloudBackupDao already stores the same contact id with the same
 * version. Backed-up and newly added counts and progress update after each append, and mCancel can
 * stop the loop between steps.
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

import java.io.File;
import java.util.Hashtable;
import java.util.List;

/**
 * Contact Backup File Help Class 
 * **/
public class BackUpContact extends BaseBackUpHelper {

	/**
	 * When true, unchanged contacts already recorded in the cloud backup table are skipped. It
	 * turns off for good if that table is empty.
	 */
	private boolean isMatch = false;
	
	private List<ContactRaw> backContacts;
	
	public BackUpContact(List<ContactRaw> list, Handler mHandler, boolean isMatch) {
		super(mHandler);
		this.backContacts = list;
		this.isMatch = isMatch;
	}

	@Override
	public void resetInit() {
		super.resetInit();
	}
	
	@Override
	protected boolean isNeedBackup() {
		MobileCareConfig config = new MobileCareConfig();
		return config.isBackupContacts();
	}
	
	@Override
	protected boolean createBackUpData(File destFile) throws Exception {
		
		// An empty list counts as success with nothing written, and the counters are not reset.
		if (backContacts == null || backContacts.size() == 0) {
			return true;
		}
		
		CryptoApi.loadLib();
		
		ContactQueryUtils getContact = new ContactQueryUtils();
		
		int current = 0;
		int max = backContacts.size();
		// Maps contact id to the last backed-up version for quick lookup during matching.
		Hashtable<Long, Integer> dbHash = new Hashtable<Long, Integer>();
		CloudBackupDao cloudDao;
		if (isMatch) {
			cloudDao = new CloudBackupDao(ApplicationUtil.getAppContext());
			List<CloudBackupInfo> dbContacts = cloudDao.queryBackUpContacts();
			if (dbContacts != null && dbContacts.size() > 0) {
				for (CloudBackupInfo dbContact : dbContacts) {
					dbHash.put(dbContact.contactID, dbContact.version);
				}
			} else {
				isMatch = false;
			}
		}
	
		ContactJSONUtils jsonUtils = new ContactJSONUtils();
		
		mAddBackupCount = 0;
		mBackupCount = 0;
		
		for (ContactRaw raw : backContacts) {
			// Incremented before the cancel and match checks, so skipped contacts still advance
			// the progress position.
			current = current + 1;
			if (mCancel) {
				return false;
			}
			if (isMatch) {
				Integer version = dbHash.get(raw.contactid);
				// Only an exact version match skips a contact. Contacts missing from the table or
				// with a different version are written again.
				if (version != null && version == raw.version) {
					continue;
				}
			}
			Contact info = getContact.getContactInfoByRawContactID(raw.contactid, false);
			if (info != null) {
				// Attaches the raw record so the JSON includes it and its change type can be read
				// below.
				info.raw = raw;
				String jsonStr = jsonUtils.createJson(info);
				if (!chekNullJson(jsonStr)) {
					return false;
				}
				
				byte[] jsonBytes = handleDatas(jsonStr.getBytes());
				
				// A cancel or an empty handleDatas result aborts the whole backup.
				if (mCancel) {
					return false;
				} else if(jsonBytes == null || jsonBytes.length == 0) {
					return false;
				}
				
				// A failed append aborts the backup, and earlier entries remain in destFile.
				boolean flag = appendBackUpDataToFile(jsonBytes, destFile);
				if (!flag) {
					return false;
				}
				// change type 1 counts as a newly added contact
				if (info.raw.changeType == 1) {
					mAddBackupCount = mAddBackupCount + 1;
				}
				mBackupCount = mBackupCount + 1;
				publishProgress(current, max);
			}
		}
		return true;
	}
}
