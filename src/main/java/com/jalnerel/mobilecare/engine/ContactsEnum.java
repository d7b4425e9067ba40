/*
 * Enumerates contacts. init() loads all raw contacts through ContactQueryUtils and keeps an
 * iterator over them, and getTotalCount() reports how many there are. get() resolves each raw
 * contact to a Contact and stores it as the tag of a new ScanItem in mResults.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ContactQueryUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ContactsEnum extends BaseScanEnum implements IScanEnum {

	public static final String ENUM_TYPE_CONTACT = "enum_type_contact";
	
	private ContactQueryUtils mContactsUtils;
	
	private ArrayList<ContactRaw> mRawList;
	
	/**
	 * Hides the base class's ScanItem iterator; this one walks raw contacts.
	 */
	private Iterator<ContactRaw> mIterator;
	
	public ContactsEnum() {
		super();
		this.mEnumType = ENUM_TYPE_CONTACT;
	}
	
	
	@Override
	public boolean init() {
		super.init();
		mContactsUtils = new ContactQueryUtils();
		mRawList = new ArrayList<ContactRaw>();
		mRawList = mContactsUtils.getAllRawContacts();
		if(this.mRawList != null){
			this.mIterator = mRawList.iterator();
		}
		return true;
	}
	
	
	@Override
	public long getTotalCount() {
		return this.mRawList == null ? 0 : this.mRawList.size();
	}

	@Override
	public void clean() {
		if(this.mRawList!=null){
			this.mRawList.clear();
		}
		super.clean();
	}

	@Override
	public ScanItem get() {
		
		ScanItem item = null;
		if (this.mIterator == null) {
			return item;
		}
		// One call drains the whole iterator, so every resolvable contact lands in mResults. The
		// return value is the last item added, or null if none resolved, and any later call
		// returns null.
		while( this.mIterator.hasNext()){
			ContactRaw raw = this.mIterator.next();
			Contact contact = mContactsUtils.getContactInfoByRawContactID(raw.contactid,false);
			// Raw contacts whose details cannot be found are skipped.
			if(contact!=null){
				contact.raw = raw;
				item = new ScanItem();
				item.setTag(contact);
				this.mResults.add(item);
			}
		}
		return item;
	}
}
