/*
 * Supplies the contact pieces that BaseBackupOldContentHandleHelper needs for an old-format
 * backup. Local contacts are read raw contact by raw contact, expanded to full Contacts and mapped
 * from fingerprint to contact id. Old JSON content is parsed into Contact lists, and progress
 * updates are ignored.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.util.SparseArray;

import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public class OldContactsBackupContentHandleHelper extends
		BaseBackupOldContentHandleHelper<Contact> {

	private ContactJSONUtils mContactJSONUtils = new ContactJSONUtils();

	private ContactQueryUtils mContactQueryUtils = new ContactQueryUtils();

	public OldContactsBackupContentHandleHelper(Context mContext) {
		super(mContext);
	}

	/**
	 * Each raw contact costs a second query for its details. Contacts with no details are left
	 * out, and the raw record is set before the fingerprint is computed. When fingerprints
	 * collide, the last contact id wins.
	 */
	@Override
	protected SparseArray<Long> getLocalFnv1() {
		SparseArray<Long> list = new SparseArray<Long>();
		ArrayList<ContactRaw> rawContacts = mContactQueryUtils
				.getAllRawContacts();
		if (!BackupUtils.isEmpty(rawContacts)) {
			for (ContactRaw contactRaw : rawContacts) {
				Contact contact = mContactQueryUtils
						.getContactInfoByRawContactID(contactRaw.contactid,
								false);
				if (contact != null) {
					contact.raw = contactRaw;
					list.put(getObjectFnv1(contact), contactRaw.contactid);
				}
			}
		}
		return list;
	}

	@Override
	protected int getObjectFnv1(Contact object) {
		return BackupUtils.getObjectFnv1(object);
	}

	/**
	 * A JSONException is logged in full and yields null.
	 */
	@Override
	protected ArrayList<Contact> parserJson(String content) {
		ArrayList<Contact> resultList = null;
		try {
			resultList = mContactJSONUtils.parserJson(content);
		} catch (JSONException e) {
			e.printStackTrace();
			BackupUtils.backupLog("OldContactsBackup: parse json failed,"
					+ Logger.throwable2String(e));
		}
		return resultList;
	}

	@Override
	public void updateProgress(int max, int now) {

	}

}
