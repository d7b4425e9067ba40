/*
 * Reads the Android contacts provider: it counts rows, lists non-deleted raw contacts with their
 * version and account, and builds a full Contact from the data rows of one raw contact. It also
 * fetches photos, maps group ids to titles and back, and finds a name or photo by phone number.
 * Instance methods share the context and resolver fields, which are taken from the application
 * context when the object is built. In getContactInfoByRawContactID, each data row is passed by
 * MIME type to a private reader that expects the cursor to be on that row already. Every method
 * that runs a query closes its cursor in a finally block, and failures become 0, -1, null or a
 * partial list.
 */
package com.jalnerel.mobilecare.util;

import java.io.InputStream;
import android.content.ContentUris;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Base64;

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

public class ContactQueryUtils {

	/**
	 * Both fields are set when the instance is created, so ApplicationUtil must already hold the
	 * app context by then; cr is used by most instance methods, while some ask the context for its
	 * resolver again.
	 */
	private Context context = ApplicationUtil.getAppContext();
	private ContentResolver cr = context.getContentResolver();
	
	/**
	 * Counts rows of the Phone data table with no selection, so the result is the number of phone
	 * numbers rather than contacts: contacts with 3 and 1 numbers give 4. Both a null cursor and a
	 * thrown exception give 0.
	 */
	public int getContactCount() {
		Cursor cur = null;
		int n= 0;
		try {
			cur = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id"}, null, null,
                    null);
			if (cur != null) {
				n =  cur.getCount();
			}
		} catch (Exception e) {
			return 0;
		}finally {
			if (cur != null) {
				cur.close();
			}
		}
		return n;
	}
	
	/**
	 * Looks up one non-deleted raw contact by its _id. version starts at -1 and keeps that value
	 * when no row matches or the query throws, so callers can tell "not found" apart from a real
	 * version; the account fields keep their defaults in that case.
	 */
	public ContactRaw getRawContactByContactID(long contactID) {
		ContactRaw rawContact = new ContactRaw();
		rawContact.version = -1;
		rawContact.contactid = contactID;
		Cursor  rawcur = null;
		try{
			String select = "deleted = 0 and _id=?";
			rawcur = cr.query(RawContacts.CONTENT_URI, new String[] {"version","account_name","account_type"} , select, new String[]{ String.valueOf(contactID)}, null);
			if(rawcur != null && rawcur.moveToFirst()){
				rawContact.version =rawcur.getInt(rawcur.getColumnIndex(RawContacts.VERSION));
				rawContact.accountname = rawcur.getString(rawcur.getColumnIndex(RawContacts.ACCOUNT_NAME));
				rawContact.accounttype = rawcur.getString(rawcur.getColumnIndex(RawContacts.ACCOUNT_TYPE));
			}
			return rawContact;
		}catch (Exception e) {
		}finally {
			if (rawcur != null) {
				rawcur.close();
			}
		}
		return rawContact;
	}
	
	/**
	 * 获取手机上未删除的联系人原始记录数量
	 * @return 原始记录数量
	 */
	public int getAllContactRawCounts() {
		Cursor cursor = null;
		int nCounts = 0;
		try {
			 // Only the row count is used; the projected columns are never read.
			 cursor = cr.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID, RawContacts.VERSION, },
					RawContacts.DELETED + " = 0", null, null);
			
			if (cursor != null) {
				nCounts =  cursor.getCount();
			}
			
			return nCounts;
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 获取手机上全部联系人原始记录信息
	 * @return RawContact:包含contact id,version
	 */
	public ArrayList<ContactRaw> getAllRawContacts() {
		ArrayList<ContactRaw> _phonelst = new ArrayList<ContactRaw>();
		Cursor cursor = null;
		try {
			 cursor = cr.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID, RawContacts.VERSION,
					RawContacts.ACCOUNT_NAME,RawContacts.ACCOUNT_TYPE },
					RawContacts.DELETED + " = 0", null, null);
			
			if (cursor != null) {
				// Each row becomes one ContactRaw whose contactid holds the raw contact _ID, not
				// the aggregate contact id.
				while (cursor.moveToNext()) {
					ContactRaw contact = new ContactRaw();
					contact.contactid =cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
					contact.version = cursor.getInt(cursor.getColumnIndex(RawContacts.VERSION));
					contact.accountname = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME));
					contact.accounttype = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE));
					_phonelst.add(contact);
				}
			}

			return _phonelst;
		} catch (Exception e) {
			// On an exception the rows gathered before the failure are returned, so the list may
			// be partial.
			return _phonelst;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
		
	/**
	 * Builds a Contact from every Data row of one raw contact. Returns null when the cursor is
	 * null or empty, and also null when any exception occurs in the loop, which discards the rows
	 * already read. The projection names DATA1..DATA15, DATA_VERSION, MIMETYPE and _ID through
	 * constants of several kinds; these are aliases of the same generic columns, so readers can
	 * look up kind-specific names such as Phone.NUMBER or Email.ADDRESS in this cursor.
	 */
	public Contact getContactInfoByRawContactID(long rawcontactID, boolean queryPhoto){
		Cursor cursor=null;
		Contact contact = null;
		String[] PROJECTION = new String[] {
				CommonDataKinds.StructuredName.DATA1, CommonDataKinds.Phone.DATA2,
				CommonDataKinds.Phone.DATA3, CommonDataKinds.StructuredName.DATA4, 
				CommonDataKinds.Organization.DATA5,CommonDataKinds.Phone.DATA6, 
				CommonDataKinds.Phone.DATA7, CommonDataKinds.Phone.DATA8, 
				CommonDataKinds.Phone.DATA9, CommonDataKinds.Phone.DATA10, 
				CommonDataKinds.Phone.DATA11,CommonDataKinds.Phone.DATA12,
				CommonDataKinds.Phone.DATA13,CommonDataKinds.Event.DATA14,
				CommonDataKinds.Event.DATA15,CommonDataKinds.Phone.DATA_VERSION,
				CommonDataKinds.Phone.MIMETYPE,CommonDataKinds.Phone._ID};
		try{
			
			// rawcontactID is a long, so the concatenated selection holds only digits and an
			// optional minus sign.
			String select = Data.RAW_CONTACT_ID +" = " + rawcontactID;
			cursor = cr.query(Data.CONTENT_URI, PROJECTION, select, null, null);
			
			if(cursor == null || cursor.getCount() == 0)
				return  contact;
			
			contact = new Contact();
			// Each row is sent to a reader by MIMETYPE. Name, nickname and photo are single
			// fields, so a later row of that kind replaces an earlier one; the other kinds are
			// appended to lists. Rows of kinds not listed here are skipped. Every item read gets
			// contactid set to rawcontactID and its own mimetype.
			while (cursor.moveToNext()) {
				String mimeType = cursor.getString(cursor.getColumnIndex(Phone.MIMETYPE));
				
				if (mimeType.equals(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {  //name
						contact.name = getName(cursor);
						contact.name.contactid = rawcontactID;
						contact.name.mimetype = mimeType;
				} else if (mimeType.equals( CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) { //nickname
					contact.nickName = getNickname(cursor);
					contact.nickName.contactid = rawcontactID;
					contact.nickName.mimetype = mimeType;
				}else if (mimeType.equals( CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) { //phone
					ContactPhone phone = getPhones(cursor);
					phone.contactid = rawcontactID;
					phone.mimetype = mimeType;
					contact.phone.add(phone);
				} else if (mimeType.equals( CommonDataKinds.Event.CONTENT_ITEM_TYPE)) { //birth
					ContactOtherData contactbirth = getBirth(cursor);
					contactbirth.contactid = rawcontactID;
					contactbirth.mimetype = mimeType;
					contact.birthdays.add(contactbirth);
				} else if (mimeType.equals( CommonDataKinds.Note.CONTENT_ITEM_TYPE)) { //note
					ContactOtherData contactnote = getNote(cursor);
					contactnote.contactid = rawcontactID;
					contactnote.mimetype = mimeType;
					contact.notes.add(contactnote);
				}
				else if (mimeType.equals( CommonDataKinds.Email.CONTENT_ITEM_TYPE)) { //email
					ContactEmail email = getEmails(cursor);
					email.contactid = rawcontactID;
					email.mimetype = mimeType;
					contact.email.add(email);
				}
				else if (mimeType.equals( CommonDataKinds.Organization.CONTENT_ITEM_TYPE)) {  //organization
					ContactOrganization contactorganization = getOrganizations(cursor);
					contactorganization.contactid = rawcontactID;
					contactorganization.mimetype = mimeType;
					contact.organization.add(contactorganization);
				}
				else if (mimeType.equals( CommonDataKinds.Website.CONTENT_ITEM_TYPE)) { //website
					ContactWebsite website = getWebsite(cursor);
					website.contactid = rawcontactID;
					website.mimetype = mimeType;
					contact.websites.add(website);
				}
				else if (mimeType.equals( CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)) {  //address
					ContactAddress address = getAddresses(cursor);
					address.contactid = rawcontactID;
					address.mimetype = mimeType;
					contact.address.add(address);
				} 
				else if (mimeType.equals( CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)) { //group
					ContactOtherData gp = getGroup(cursor);
					// getGroup gives null when the group has no title or the title lookup fails,
					// and such memberships are left out.
					if(gp != null){
						gp.contactid = rawcontactID;
						gp.mimetype = mimeType;
						contact.groupnames.add(gp);
					}
				}
				else if (mimeType.equals( CommonDataKinds.Im.CONTENT_ITEM_TYPE)) { //im
					ContactIM im = getIMS(cursor);
					im.contactid = rawcontactID;
					im.mimetype = mimeType;
					contact.im.add(im);
				} 
				  
				else if (mimeType.equals( CommonDataKinds.Photo.CONTENT_ITEM_TYPE) && queryPhoto) { //photo
					byte[] photobtyes = getPhoto(cursor);
					if( photobtyes != null && photobtyes.length > 0){
						ContactOtherData contactphoto = new ContactOtherData();
						contactphoto.contactid = rawcontactID;
						contactphoto.mimetype = mimeType;
						contact.photo = contactphoto;
						contact.photo.value = Base64.encodeToString(photobtyes, Base64.DEFAULT);
					}
				}
				
			}
		}catch (Exception e) {
			// Any failure is printed and turns the whole result into null, not a partial Contact.
			e.printStackTrace();
			return null;
		}finally{
			if(cursor != null)
				cursor.close();
		}
		return contact;
	}
	
	/**
	 * Reads the structured-name columns of the row the cursor is on; the caller must have
	 * positioned it on a StructuredName row.
	 */
	private ContactName getName(Cursor cur){
		ContactName contactName = null;
		contactName = new ContactName();
		contactName.nameid = cur.getLong(cur.getColumnIndex(StructuredName._ID));
		contactName.firstname = cur.getString(cur.getColumnIndex(StructuredName.FAMILY_NAME));
		contactName.middlename = cur.getString(cur.getColumnIndex(StructuredName.MIDDLE_NAME));
		contactName.lastname = cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
		cur.getString(cur.getColumnIndex(StructuredName.GIVEN_NAME));
		contactName.prefix = cur.getString(cur.getColumnIndex(StructuredName.PREFIX));
		contactName.suffix = cur.getString(cur.getColumnIndex(StructuredName.SUFFIX));
		contactName.firstnamephonetic= cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
		contactName.lastnamephonetic= cur.getString(cur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
		return contactName;
	}
	
	private ContactPhone getPhones(Cursor cur){
		// The long _ID is turned into a string and parsed back, which gives the same value.
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(Data._ID)));
		int type = cur.getInt(cur.getColumnIndex(Phone.TYPE));//DATA2
		String number = cur.getString(cur.getColumnIndex(Phone.NUMBER)); //DATA1
		String label = cur.getString(cur.getColumnIndex(Phone.LABEL)); //DATA3
		
		ContactPhone phone = new ContactPhone();
		phone.id = Long.parseLong(dataid);
		phone.type = type;
		phone.label = label;
		phone.value = number;
		return phone;
	}
	
	private ContactEmail getEmails(Cursor cur){
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(Data._ID)));
		int type = cur.getInt(cur.getColumnIndex(Email.TYPE));
		String address = cur.getString(cur.getColumnIndex(Email.ADDRESS)); //DATA1
		String label = cur.getString(cur.getColumnIndex(Email.LABEL)); //DATA3
		
		ContactEmail email = new ContactEmail();
		email.id = Long.parseLong(dataid);
		email.type =type;
		email.label = label;
		email.value = address;
		return email;
	}
	
	/**
	 * Street through country are read through the generic DATA4..DATA10 constants; the trailing
	 * comments give the column each field comes from.
	 */
	private ContactAddress getAddresses(Cursor cur){
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(CommonDataKinds.StructuredPostal._ID)));
		int type =  cur.getInt(cur.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE)); //DATA2
		String label = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.LABEL)); //DATA3
		
		ContactAddress contact = new ContactAddress();
		contact.id = Long.parseLong(dataid);
		contact.type = type;
		contact.label = label;
		String streetinfo = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA4)); //DATA4
		contact.street = streetinfo;
		String pobox = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA5)); //DATA5
		contact.po = pobox ;
		String neighborhood = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA6)); //DATA6
		contact.neighborhood = neighborhood;
		String cityinfo = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA7)); //DATA7
		contact.city = cityinfo;
		String stateinfo = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA8)); // DATA8
		contact.state = stateinfo;
		String zipinfo = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA9)); //DATA9
		contact.zip = zipinfo;
		String countryinfo = cur.getString(cur.getColumnIndex(CommonDataKinds.StructuredPostal.DATA10)); //DATA10
		contact.country =countryinfo;
		
		return contact;
	}
	
	/**
	 * The TITLE column is copied into both title and jobtitle.
	 */
	private ContactOrganization getOrganizations(Cursor cur){
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(CommonDataKinds.Organization._ID)));
		int type = cur.getInt(cur.getColumnIndex(CommonDataKinds.Organization.TYPE)); //DATA2
		String label = cur.getString(cur.getColumnIndex(CommonDataKinds.Organization.LABEL)); // DATA3
		String department = cur.getString(cur.getColumnIndex(CommonDataKinds.Organization.DEPARTMENT)); //DATA5
		String company = cur.getString(cur.getColumnIndex(CommonDataKinds.Organization.COMPANY)); //DATA1
		String jobtitle = cur.getString(cur.getColumnIndex(CommonDataKinds.Organization.TITLE)); //DATA4
		ContactOrganization mContactOrganization = new ContactOrganization();
		mContactOrganization.id = Long.parseLong(dataid);
		mContactOrganization.type = type;
		mContactOrganization.label = label;
		mContactOrganization.company = company;
		mContactOrganization.title = jobtitle;
		
		mContactOrganization.jobtitle = jobtitle;
		mContactOrganization.department = department;
		return mContactOrganization;
	}
	
	/**
	 * Reads the group row id from DATA1 and resolves its title with a separate Groups query, so
	 * each membership row costs one extra query. Returns null when the title is null or blank.
	 */
	private ContactOtherData getGroup(Cursor cursorGroup){
		ContactOtherData mContactOtherData = null;
		if (cursorGroup != null) {
            long groupId = cursorGroup.getLong(cursorGroup.getColumnIndex(CommonDataKinds.GroupMembership.GROUP_ROW_ID));  //data1            
            String gpName = getLocalGroupNameByID(context, groupId);
            if (gpName != null && gpName.trim().length() > 0 ) {
            	mContactOtherData = new ContactOtherData();
            	mContactOtherData.id = groupId;
            	mContactOtherData.value = gpName;
			}
        }
		return mContactOtherData;
	}
	
	/**
	 * Returns the TITLE of the group with this _ID, or null when no group matches or the query
	 * throws.
	 */
	private String getLocalGroupNameByID(Context ct, long id) {
		Cursor cur = null;
		String groupname = null;
        try {
            cur = ct.getContentResolver().query(Groups.CONTENT_URI,
                    new String[] { Groups.TITLE }, Groups._ID + "=?",
                    new String[] { String.valueOf(id) }, null);
            if (cur.moveToFirst()) {
            	groupname = cur.getString(cur
                        .getColumnIndexOrThrow(Groups.TITLE));
            }
        } 
        catch (Exception e) {
        }
        finally{
        	if (cur != null) {
				cur.close();
			}
        }
        return groupname;
    }
	/**
     * 获取生日
     */
    private ContactOtherData getBirth(Cursor curBirth) {
    	String dataid = String.valueOf(curBirth.getLong(curBirth.getColumnIndex(Data._ID)));
		String birthday = curBirth.getString(curBirth.getColumnIndex(CommonDataKinds.Event.START_DATE)); //DATA1
    	// A stored literal string "null" becomes an empty string, while a real SQL NULL is passed
    	// through as null.
    	if ("null".equals(birthday)) {
			birthday = "";
		}
    	ContactOtherData mContactBirth = new ContactOtherData();
    	mContactBirth.id = Long.parseLong(dataid);
    	mContactBirth.value = birthday;
		return mContactBirth;
    }
    
    /**
	 * 获取note
	 */
	private ContactOtherData getNote(Cursor curNote) {
		String dataid = String.valueOf(curNote.getLong(curNote.getColumnIndex(Data._ID)));
		String note = curNote.getString(curNote.getColumnIndex(CommonDataKinds.Note.NOTE)); //DATA1
		// Same "null" text to empty string mapping as getBirth.
		if ("null".equals(note)) {
			note = "";
		}
		ContactOtherData mContactOtherData = new ContactOtherData();
		mContactOtherData.id = Long.parseLong(dataid);
		mContactOtherData.value = note;
		return mContactOtherData;
	}
	
	private ContactWebsite getWebsite(Cursor cur){
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(Data._ID)));
		String url = cur.getString(cur.getColumnIndex(CommonDataKinds.Website.URL)); //DATA1
		int type = cur.getInt(cur.getColumnIndex(CommonDataKinds.Website.TYPE));//DATA2
		String label = cur.getString(cur.getColumnIndex(CommonDataKinds.Website.LABEL));//DATA3
		ContactWebsite web = new ContactWebsite();
		web.id = Long.parseLong(dataid);
		web.value = url;
		web.type = type;
		web.label = label;
		return web;
	}
	
	private ContactOtherData getNickname(Cursor cur) {
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(Data._ID)));
		String nickname = cur.getString(cur.getColumnIndex(CommonDataKinds.Nickname.NAME));//DATA1
		// Same "null" text to empty string mapping as getBirth.
		if ("null".equals(nickname)) {
			nickname = "";
		}
		ContactOtherData mContactOtherData = new ContactOtherData();
	 	mContactOtherData.id = Long.parseLong(dataid);
	 	mContactOtherData.value = nickname;
		return mContactOtherData;
	}
	
	/**
	 * Besides the raw fields, it fills name with the label that Im.getProtocolLabel returns for
	 * the protocol code, using the app resources. For the custom protocol code that label is
	 * customprotocol.
	 */
	private ContactIM getIMS(Cursor cur) {
		String dataid = String.valueOf(cur.getLong(cur.getColumnIndex(Data._ID)));
		String date = cur.getString(cur.getColumnIndex(Im.DATA)); //DATA1
		String label = cur.getString(cur.getColumnIndex(Im.LABEL)); //DATA3
		int type = cur.getInt(cur.getColumnIndex(Im.TYPE)); //DATA2
		int protocal = cur.getInt(cur.getColumnIndex(Im.PROTOCOL)); //DATA5
		String customprotocol =cur.getString(cur.getColumnIndex(Im.CUSTOM_PROTOCOL)); //DATA6
		ContactIM im = new ContactIM();
		im.id = Long.parseLong(dataid);
		im.value = date;
		im.type = type;
		im.label = label;
		im.protocol = protocal;
		im.customProtocol = customprotocol;
		im.name = Im.getProtocolLabel(ApplicationUtil.getAppContext().getResources(), protocal,customprotocol).toString();
		return im;
	}

	private byte[] getPhoto(Cursor cur) {
		// Returns the photo blob stored in the current data row, which the caller has already
		// matched to the photo MIME type.
		return cur.getBlob(cur.getColumnIndex(Photo.PHOTO));
	}
	
	/**
	 * Returns the _ID of the row the cursor is on; the caller must have moved the cursor to a row
	 * first.
	 */
	public  long getPhotoID(Cursor cur) {
		return cur.getLong(cur.getColumnIndex(Data._ID));
	}
	
	/**
	 * Fetches the PHOTO blob of one data row by its _ID. Returns null when no row matches, when
	 * the column is null, or when any exception occurs during the query.
	 */
	public byte[] getPhotoByID(String dataID) {
		Cursor cur = null;
		try {
			String select = Data._ID + " = ?";
			String[] PROJECTION = {Photo.PHOTO};
			cur = context.getContentResolver().query(Data.CONTENT_URI,
					PROJECTION, select, new String[] { dataID },
					null);
			byte[] photo = null;
			if (cur.moveToFirst()) {
				photo = cur.getBlob(cur.getColumnIndex(Photo.PHOTO));
			}
			return photo;
		} catch (Exception e) {
			return null;
		}finally {
			if(cur != null){
				cur.close();
			}
		}

	}
	
	/**
	 * Looks through the photo rows of one raw contact and returns the first blob that is
	 * non-empty. Returns null when there is none or when the query throws. The MIME type literal
	 * in the selection matches Photo.CONTENT_ITEM_TYPE.
	 */
	public byte[] getPhotoByRawContactID(long contactID) {
		Cursor cursor = null;
		try {
			String select = Data.RAW_CONTACT_ID + " = " + contactID + " and mimetype='vnd.android.cursor.item/photo'";
			String[] PROJECTION = { Photo.PHOTO , Data._ID };
			cursor = cr.query(Data.CONTENT_URI,  PROJECTION, select, null, null);
			byte[] photo = null;
			if(cursor != null){
				while(cursor.moveToNext()){
					photo = cursor.getBlob(cursor.getColumnIndex(Photo.PHOTO));
					if(photo != null && photo.length >0)
						return photo;
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(cursor != null){
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Returns the _ID of the first group whose title equals groupname exactly. Returns -1 for a
	 * null or blank name, when no group matches, or on failure. When several groups share a title,
	 * the first row returned wins.
	 */
	public static long getLocalGroupIdByName(Context ct, String groupname) {
		if (groupname == null || groupname.trim().length() == 0) {
			return -1;

		}
		Cursor cur = null;
		try {
			cur = ct.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
					new String[] { ContactsContract.Groups._ID },
					ContactsContract.Groups.TITLE + "=?",
					new String[] { groupname }, null);
			long id = -1;
			if (cur.moveToFirst()) {
				id = cur.getLong(cur
						.getColumnIndexOrThrow(ContactsContract.Groups._ID));
			}
			return id;

		} catch (Exception e) {
			return -1;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}
	
	/**
     * 以PhoneNumber取得联系人名字
     * 
     * @param context
     * @param srcNum
     *            电话号码
     * @return String Name
     */
    public static String getContactName(Context context, String srcNum) {
        if (TextUtils.isEmpty(srcNum)) {
            return null;
        }
        String name = null;
        ContentResolver resolver = context.getContentResolver();
        // PhoneLookup.CONTENT_FILTER_URI matches the encoded number against stored numbers, so a
        // formatted number can still find the contact.
        Uri personUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,Uri.encode(srcNum));
        final String[] PROJECTION = new String[] {
                PhoneLookup._ID, PhoneLookup.DISPLAY_NAME };
        Cursor cursor = null;
        try {
            cursor = resolver.query(personUri, PROJECTION, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // Index 1 is DISPLAY_NAME in the projection above; only the first matching contact
                // is used.
                name = cursor.getString(1);
            }
            return name;
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
            	cursor.close();
            }
        }
        // Reached only after an exception; an empty number or no match returns null earlier.
        return null;
    }
    
    

    // Members under the names ContactReader's callers use.

    public static long getGroupId(Context context, String groupName) {
        // Delegates to getLocalGroupIdByName, so the return values are the same: -1 on a blank
        // name, no match or error.
        return getLocalGroupIdByName(context, groupName);
    }

    public static String getDisplayName(Context context, String number) {
        // Delegates to getContactName, so it returns null for an empty number, no match, or an
        // error.
        return getContactName(context, number);
    }

    /** The photo of the contact with this phone number, or null when there is none. */
    public static Bitmap getContactPhoto(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // Works in two steps: PhoneLookup gives the contact _ID, then the photo stream of that
        // contact URI is opened and decoded.
        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        InputStream in = null;
        try {
            cursor = context.getContentResolver().query(lookupUri,
                    new String[] { PhoneLookup._ID }, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(0));
            in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
            // A null stream means the contact has no photo; decodeStream can also give null for
            // data it cannot decode.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // The stream is closed with the cursor in finally, so it is released on the early
            // returns and on exceptions too.
            StreamUtils.closeIO(in);
        }
    }

    public ArrayList<ContactRaw> getContacts() {
        // Same result as getAllRawContacts: non-deleted raw contacts keyed by raw contact _ID.
        return getAllRawContacts();
    }
}
