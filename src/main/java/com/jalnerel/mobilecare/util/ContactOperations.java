/*
 * Turns app-side contact models into write operations on the Android contacts provider and applies
 * them. Adding a full contact builds one batch: a raw-contact insert comes first, then data-row
 * inserts that point back to it by batch index. The public addNewContact applies that batch
 * through applyBatch and reads the new id from the first result. The per-field add, update and
 * delete methods each return one unapplied ContentProviderOperation; the caller collects them into
 * a list and passes it to applyBatch. Group creation and the delete helpers call the provider
 * directly, using the application context captured when the object is built.
 */
package com.jalnerel.mobilecare.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ContactAddress;
import com.jalnerel.mobilecare.model.ContactEmail;
import com.jalnerel.mobilecare.model.ContactIM;
import com.jalnerel.mobilecare.model.ContactName;
import com.jalnerel.mobilecare.model.ContactOrganization;
import com.jalnerel.mobilecare.model.ContactOtherData;
import com.jalnerel.mobilecare.model.ContactPhone;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.model.ContactWebsite;

import java.util.ArrayList;

public class ContactOperations {

	/**
	 * Application context fetched once in the constructor; every ContentResolver call here uses
	 * it, and it is also handed to ContactQueryUtils for the group lookup.
	 */
	private Context context;
	/**
	 * The context comes from ApplicationUtil rather than from the caller, so the object can be
	 * built anywhere without a Context argument.
	 */
	public ContactOperations() {
		context = ApplicationUtil.getAppContext();
	}

	/**
	 * Add new contact
	 * @param contact
	 * @return new raw contact id, or -1 if nothing was inserted
	 * @throws RemoteException
	 * @throws OperationApplicationException
	 */
    public long addNewContact(Contact contact) throws RemoteException, OperationApplicationException {
    	// A fresh list puts the raw-contact insert at index 0, which is what the result lookup
    	// below relies on.
    	ArrayList<ContentProviderOperation> ops = new ArrayList<>();
    	addNewContact(contact, ops);
    	ContentProviderResult[] result = applyBatch(ops);
    	// result[0] belongs to the first operation, the RawContacts insert, so its URI ends in the
    	// new raw contact id; a URI ending in /raw_contacts/57 yields 57. A null or empty result
    	// gives -1.
    	if(result != null && result.length > 0) {
            return ContentUris.parseId(result[0].uri);
    	}
        return -1;
    }

    /**
     * Applies a list of operations in a single transaction
     * @param ops list of operations
     * @return the results of the operations
     * @throws RemoteException
     * @throws OperationApplicationException
     */
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> ops) throws RemoteException, OperationApplicationException {
    	// Every operation in ops goes to the contacts authority in one call. Back-references
    	// between operations resolve only inside the same batch, so the rows built by
    	// addNewContact must be applied together.
    	return context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
	}
	
	/**
	 * Appends to the caller's list instead of starting a new one, so each contact's
	 * back-references use the index captured below rather than assuming 0. The caller's Contact
	 * object is changed: null raw and name are replaced by empty objects.
	 */
	private void addNewContact(Contact contact, ArrayList<ContentProviderOperation> ops) {
		// Index the raw-contact insert will take in ops. For example, if ops already holds 12
		// operations, the raw contact is operation 12, and every data row below reads its
		// RAW_CONTACT_ID from result 12.
		int rawContactInsertIndex = ops.size();
		if(contact.raw == null) contact.raw = new ContactRaw();
		// Null account type and account name make a local raw contact with no sync account.
		// Disabling aggregation keeps the provider from merging it with other raw contacts.
		ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
        .withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED)
        .withValue(RawContacts.ACCOUNT_TYPE, null)
        .withValue(RawContacts.ACCOUNT_NAME, null)
        .build());

		// name
		if(contact.name == null) contact.name = new ContactName();
	    // A structured-name row is written even when every name field is null, because a missing
	    // name was replaced by an empty ContactName above. lastname is written to GIVEN_NAME and
	    // firstname to FAMILY_NAME; addName and updateName use the same mapping, so keep all three
	    // in step.
	    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contact.name.lastname)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, contact.name.middlename)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, contact.name.firstname)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, contact.name.prefix)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, contact.name.suffix)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, contact.name.firstnamephonetic)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, contact.name.lastnamephonetic)
            .build());
	    
	    // groups
	    if(contact.groupnames != null && contact.groupnames.size() > 0) {
	    	// Each group name is resolved to a local group row id while the list is being built.
	    	// These lookups, and any group created here, run at once outside the batch, so a
	    	// created group stays even if the batch later fails.
	    	for(ContactOtherData groupname : contact.groupnames) {
	    		// A result of -1 means no local group with that title was found.
	    		long groupId = ContactQueryUtils.getLocalGroupIdByName(context, groupname.value);
	    		if(groupId == -1) {
	    			// if the group does not exist, create it
	    			groupId = addGroup(groupname.value);
	    		}
	    		// A membership row is added only when the id is not -1; otherwise that group name
	    		// is skipped without an error.
	    		if(groupId != -1) {
				    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
		            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
			        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE )
			        .withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
			        .build());
	    		}
	    	}
	    }
	    
	    // photo
		if(contact.photo != null && contact.photo.value != null && contact.photo.value.trim().length() > 0) {
		    // The photo value is Base64 text, decoded with default flags into the bytes stored in
		    // Photo.PHOTO. Null, empty or whitespace-only text adds no photo row. Malformed Base64
		    // makes Base64.decode throw IllegalArgumentException while the list is built, before
		    // anything is applied.
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, android.util.Base64.decode(contact.photo.value, android.util.Base64.DEFAULT))
	        .build());
		}
	    
		// The list loops have no null checks, so phone, email, notes, birthdays, address,
		// organization, websites and im must each be non-null; an empty list adds no rows. A phone
		// type of 0 or less falls back to TYPE_HOME: type 0 is stored as TYPE_HOME, while type 2
		// is kept as 2.
		for(ContactPhone phone : contact.phone) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.value)
	        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type <= 0?ContactsContract.CommonDataKinds.Phone.TYPE_HOME:phone.type)
	        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.label)
	        .build());
		}
		// Email types of 0 or less also fall back to TYPE_HOME. Phone.TYPE and Phone.LABEL name
		// the same generic data columns as Email.TYPE and Email.LABEL, so the values land in this
		// email row's type and label.
		for(ContactEmail email : contact.email) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email.value)
	        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, email.type <= 0?ContactsContract.CommonDataKinds.Email.TYPE_HOME:email.type)
	        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, email.label)
	        .build());
		}

		// Each note becomes its own Note row; the text is stored as given, without trimming.
		for(ContactOtherData note : contact.notes) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note.value)
	        .build());
		}
		
		// Each entry becomes an Event row whose type is forced to TYPE_BIRTHDAY. The value goes
		// into START_DATE as given, with no date parsing.
		for(ContactOtherData birthd : contact.birthdays) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
	        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, birthd.value)
	        .build());
		}
		// Unlike phone and email, address type is passed through unchanged, including 0 or
		// negative values.
		for(ContactAddress address : contact.address) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.street)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address.po)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.neighborhood)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.city)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.state)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.zip)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.country)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.type)
	        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.label)
	        .build());
		}
		// jobtitle goes to TITLE and title goes to JOB_DESCRIPTION; addOrganization and
		// updateOrganization use the same mapping.
		for(ContactOrganization organization : contact.organization) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.company)
	        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.jobtitle)
	        .withValue(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, organization.title)
	        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, organization.type)
	        .withValue(ContactsContract.CommonDataKinds.Organization.LABEL, organization.label)
	        .build());
		}
		// Website type is passed through unchanged, with no default.
		for(ContactWebsite website : contact.websites) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Website.URL, website.value)
	        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, website.type)
	        .withValue(ContactsContract.CommonDataKinds.Website.LABEL, website.label)
	        .build());
		}
		// Both the protocol code and the custom protocol text are written; the fields are stored
		// as given.
		for(ContactIM im : contact.im) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Im.DATA, im.value)
	        .withValue(ContactsContract.CommonDataKinds.Im.TYPE, im.type)
	        .withValue(ContactsContract.CommonDataKinds.Im.LABEL, im.label)
	        .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, im.protocol)
	        .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, im.customProtocol)
	        .build());
		}
		// The nickname is trimmed before it is stored, so "  Bob " becomes "Bob". A null or blank
		// value adds no nickname row.
		if(contact.nickName != null && contact.nickName.value != null && contact.nickName.value.trim().length() > 0) {
		    ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
	        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, contact.nickName.value.trim())
	        .build());
		}		
	}
	
	/**
	 * Inserts a group row with only a title, applied at once rather than batched, and returns the
	 * id parsed from the returned URI. There is no duplicate check here; addNewContact looks the
	 * title up before calling this.
	 */
	public long addGroup(String name) {
		ContentValues values = new ContentValues();
		values.put(Groups.TITLE, name);
		Uri uri = context.getContentResolver().insert(Groups.CONTENT_URI, values);
		return ContentUris.parseId(uri);
	}
	
	/**
	 * Deletes every group whose title exactly equals name, so several groups sharing that title
	 * are all removed. Returns true only when at least one row was deleted; any exception is
	 * printed and reported as false.
	 */
	public boolean deleteGroup(String name) {
    	ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		
    	ContentProviderOperation groupos = ContentProviderOperation.newDelete(Groups.CONTENT_URI)
    			.withSelection(Groups.TITLE + "=?", new String[]{name}).build();
		ops.add(groupos);
    	
    	boolean flag = false;
		try	{
	    	ContentProviderResult[] result = applyBatch(ops);
	    	int count = 0;
	    	// Each delete result carries a row count; with two groups titled the same, count
	    	// becomes 2 and the result is true.
	    	for(ContentProviderResult res : result) {
	    		count += res.count.intValue();
	    	}
	    	flag = count > 0;
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
		return flag;
	}
	
	/**
	 * Neither delete has a selection, so the batch targets all rows in Data and then all rows in
	 * RawContacts. Data rows are deleted before the raw contacts that own them.
	 */
	public boolean deleteAllContact() {
    	ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		
    	ContentProviderOperation dataos = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
    			.build();
		ops.add(dataos);
    	
    	ContentProviderOperation rawos = ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
	    		.build();
	    ops.add(rawos);
    	
    	boolean flag = false;
		try	{
	    	ContentProviderResult[] result = applyBatch(ops);
	    	int count = 0;
	    	for(ContentProviderResult res : result) {
	    		// Counts from both deletes are summed; 40 data rows and 5 raw contacts give 45.
	    		// Only a total of 0 returns false.
	    		count += res.count.intValue();
	    	}
	    	flag = count > 0;
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
		return flag;
	}
	
	
	/**
	 * Deletes the data rows that belong to one raw contact, then the raw-contact row itself, in
	 * one batch. An id that matches nothing gives a total count of 0, so the result is false;
	 * exceptions are printed and also give false.
	 */
	public boolean deleteContact(long rawContactID) {
    	ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		
    	ContentProviderOperation dataos = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
    			.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactID)}).build();
		ops.add(dataos);
    	
    	ContentProviderOperation rawos = ContentProviderOperation.newDelete(RawContacts.CONTENT_URI)
	    		.withSelection(RawContacts._ID + "=?", new String[]{String.valueOf(rawContactID)}).build();
	    ops.add(rawos);
    	
    	boolean flag = false;
		try	{
	    	ContentProviderResult[] result = applyBatch(ops);
	    	int count = 0;
	    	for(ContentProviderResult res : result) {
	    		count += res.count.intValue();
	    	}
	    	flag = count > 0;
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
		return flag;
	}
	
	/**
	 * Unlike addNewContact, the add methods set RAW_CONTACT_ID straight from the model's contactid
	 * instead of a back-reference. They therefore target a raw contact that already has an id, and
	 * the operation is not applied until passed to applyBatch.
	 */
	public ContentProviderOperation addName(ContactName name) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
	        .withValue(ContactsContract.Data.RAW_CONTACT_ID, name.contactid)
	        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE )
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name.lastname)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, name.middlename)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, name.firstname)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, name.prefix)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, name.suffix)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, name.firstnamephonetic)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, name.lastnamephonetic)
	        .build(); 
	}
	/**
	 * Updates one data row selected by nameid and leaves RAW_CONTACT_ID and MIMETYPE as they are.
	 * All seven name fields are written, so a null field clears that column.
	 */
	public ContentProviderOperation updateName(ContactName name) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name.lastname)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, name.middlename)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, name.firstname)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, name.prefix)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, name.suffix)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME, name.firstnamephonetic)
	        .withValue(ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME, name.lastnamephonetic)
	        .withSelection(Data._ID + "=?", new String[]{String.valueOf(name.nameid)}).build(); 
	}
	/**
	 * The delete methods select only on Data._ID, so whatever data row has that id is removed,
	 * whatever its kind.
	 */
	public ContentProviderOperation deleteName(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
	        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build(); 
	}

	/**
	 * The type is stored as given; the TYPE_HOME fallback for values of 0 or less is applied only
	 * in addNewContact.
	 */
	public ContentProviderOperation addPhone(ContactPhone phone) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, phone.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.value)
        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type)
        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.label)
        .build();
	}
	/**
	 * Rewrites number, type and label of the data row whose id is phone.id.
	 */
	public ContentProviderOperation updatePhone(ContactPhone phone) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.value)
        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type)
        .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phone.label)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(phone.id)}).build();
	}
	/**
	 * Only phone.id is read from the model; the other fields do not affect which row is removed.
	 */
	public ContentProviderOperation deletePhone(ContactPhone phone) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(phone.id)}).build();
	}
	

	/**
	 * The value is trimmed like in addNewContact, but there is no blank check here; a null value
	 * throws NullPointerException while the operation is built.
	 */
	public ContentProviderOperation addNickName(ContactOtherData nickName) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, nickName.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickName.value.trim())
        .build();
	}
	/**
	 * Writes the trimmed nickname into the row nickName.id; a null value throws in the same way as
	 * addNickName.
	 */
	public ContentProviderOperation updateNickName(ContactOtherData nickName) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nickName.value.trim())
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(nickName.id)}).build();
	}
	
	/**
	 * Removes one nickname row by data row id.
	 */
	public ContentProviderOperation deleteNickName(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}


	/**
	 * The Base64 photo is decoded while the operation is built, so malformed text throws here
	 * rather than inside applyBatch.
	 */
	public ContentProviderOperation addPhoto(ContactOtherData photo) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, photo.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, android.util.Base64.decode(photo.value, android.util.Base64.DEFAULT))
        .build();
	}
	/**
	 * Replaces the stored photo bytes of data row photo.id with the decoded value.
	 */
	public ContentProviderOperation updatePhoto(ContactOtherData photo) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, android.util.Base64.decode(photo.value, android.util.Base64.DEFAULT))
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(photo.id)}).build();
	}
	
	/**
	 * Removes one photo row by data row id.
	 */
	public ContentProviderOperation deletePhoto(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}



	/**
	 * Builds an Event row from a ContactEmail model. Email.LABEL and Email.TYPE name the same
	 * generic columns as Event's label and type, so the caller's type is stored, rather than being
	 * forced to TYPE_BIRTHDAY as in addNewContact.
	 */
	public ContentProviderOperation addBirthday(ContactEmail birthday) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, birthday.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, birthday.label)
        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, birthday.type)
        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, birthday.value)
        .build();
	}
	/**
	 * Overwrites label, type and start date of the data row birthday.id; null fields clear their
	 * columns.
	 */
	public ContentProviderOperation updateBirthday(ContactEmail birthday) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Event.LABEL, birthday.label)
        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, birthday.type)
        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, birthday.value)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(birthday.id)}).build();
	}
	
	/**
	 * Removes one event row by data row id.
	 */
	public ContentProviderOperation deleteBirthday(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}



	/**
	 * Email type is stored as given, without the TYPE_HOME fallback that addNewContact applies.
	 */
	public ContentProviderOperation addEmail(ContactEmail email) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, email.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email.value)
        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.label)
        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.type)
        .build();
	}
	/**
	 * Rewrites address, label and type of the email row email.id.
	 */
	public ContentProviderOperation updateEmail(ContactEmail email) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Email.DATA, email.value)
        .withValue(ContactsContract.CommonDataKinds.Email.LABEL, email.label)
        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.type)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(email.id)}).build();
	}
	/**
	 * Removes one email row by data row id.
	 */
	public ContentProviderOperation deleteEmail(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}



	/**
	 * Writes all nine postal fields with the same mapping as addNewContact, including state into
	 * REGION and po into POBOX.
	 */
	public ContentProviderOperation addAddress(ContactAddress address) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, address.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.street)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address.po)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.neighborhood)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.city)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.state)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.zip)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.country)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.type)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.label)
        .build();
	}
	/**
	 * All nine postal fields are written, so any null field in the model clears that column of row
	 * address.id.
	 */
	public ContentProviderOperation updateAddress(ContactAddress address) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.STREET, address.street)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, address.po)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, address.neighborhood)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.CITY, address.city)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.REGION, address.state)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, address.zip)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, address.country)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.type)
        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, address.label)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(address.id)}).build();
	}
	/**
	 * Removes one address row by data row id.
	 */
	public ContentProviderOperation deleteAddress(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}



	/**
	 * Uses the same jobtitle-to-TITLE and title-to-JOB_DESCRIPTION mapping as addNewContact.
	 */
	public ContentProviderOperation addOrganization(ContactOrganization organization) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, organization.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.company)
        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.jobtitle)
        .withValue(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, organization.title)
        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, organization.type)
        .withValue(ContactsContract.CommonDataKinds.Organization.LABEL, organization.label)
        .build();
	}
	/**
	 * Overwrites all five organization fields of row organization.id.
	 */
	public ContentProviderOperation updateOrganization(ContactOrganization organization) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.company)
        .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.jobtitle)
        .withValue(ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION, organization.title)
        .withValue(ContactsContract.CommonDataKinds.Organization.TYPE, organization.type)
        .withValue(ContactsContract.CommonDataKinds.Organization.LABEL, organization.label)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(organization.id)}).build();
	}
	/**
	 * Only organization.id is read; it selects the single data row to delete.
	 */
	public ContentProviderOperation deleteOrganization(ContactOrganization organization) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(organization.id)}).build();
	}


	/**
	 * The note text is stored as given, with no trimming or blank check.
	 */
	public ContentProviderOperation addNote(ContactOtherData note) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, note.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note.value)
        .build();
	}
	/**
	 * Replaces the text of the note row note.id.
	 */
	public ContentProviderOperation updateNote(ContactOtherData note) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Note.NOTE, note.value)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(note.id)}).build();
	}
	/**
	 * Only note.id is read from the model.
	 */
	public ContentProviderOperation deleteNote(ContactOtherData note) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(note.id)}).build();
	}

	

	/**
	 * Writes the same five IM fields as addNewContact, stored as given.
	 */
	public ContentProviderOperation addIm(ContactIM im) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, im.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Im.DATA, im.value)
        .withValue(ContactsContract.CommonDataKinds.Im.TYPE, im.type)
        .withValue(ContactsContract.CommonDataKinds.Im.LABEL, im.label)
        .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, im.protocol)
        .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, im.customProtocol)
        .build();
	}
	/**
	 * Overwrites all five IM fields of row im.id, so null fields clear their columns.
	 */
	public ContentProviderOperation updateIm(ContactIM im) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Im.DATA, im.value)
        .withValue(ContactsContract.CommonDataKinds.Im.TYPE, im.type)
        .withValue(ContactsContract.CommonDataKinds.Im.LABEL, im.label)
        .withValue(ContactsContract.CommonDataKinds.Im.PROTOCOL, im.protocol)
        .withValue(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, im.customProtocol)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(im.id)}).build();
	}
	/**
	 * Removes one IM row by data row id.
	 */
	public ContentProviderOperation deleteIm(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}


	/**
	 * URL, type and label are stored as given; there is no default type.
	 */
	public ContentProviderOperation addWebsite(ContactWebsite website) {
	    return ContentProviderOperation.newInsert(Data.CONTENT_URI)
        .withValue(ContactsContract.Data.RAW_CONTACT_ID, website.contactid)
        .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE )
        .withValue(ContactsContract.CommonDataKinds.Website.URL, website.value)
        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, website.type)
        .withValue(ContactsContract.CommonDataKinds.Website.LABEL, website.label)
        .build();
	}
	/**
	 * Rewrites URL, type and label of row website.id.
	 */
	public ContentProviderOperation updateWebsite(ContactWebsite website) {
	    return ContentProviderOperation.newUpdate(Data.CONTENT_URI)
        .withValue(ContactsContract.CommonDataKinds.Website.URL, website.value)
        .withValue(ContactsContract.CommonDataKinds.Website.TYPE, website.type)
        .withValue(ContactsContract.CommonDataKinds.Website.LABEL, website.label)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(website.id)}).build();
	}
	/**
	 * Removes one website row by data row id; like every builder here, nothing happens until the
	 * operation is passed to applyBatch.
	 */
	public ContentProviderOperation deleteWebsite(long id) {
	    return ContentProviderOperation.newDelete(Data.CONTENT_URI)
        .withSelection(Data._ID + "=?", new String[]{String.valueOf(id)}).build();
	}


}
