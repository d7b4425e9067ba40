/*
 * Converts Contact models to and from JSON in two separate layouts. The compact layout, written by
 * createJson2 and read by parserJson2, stores one contact as an object with a positional "name"
 * array and "groupnames", "phone", "email" and "im" arrays under literal keys. The keyed layout
 * uses ContactJsonKey names: createJson appends each contact as an object to a caller's JSONArray,
 * and parserJson and parserOne read such arrays and objects back. parserOne accepts many more keys
 * than createJson writes, so birthdays, notes, addresses, websites and the like are filled only
 * when the incoming JSON supplies them. Each parser reads only its own layout's keys.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Build;
import android.text.TextUtils;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most string fields written pass through getStringValue, and every string field parserOne reads
 * passes through performString, so changing those inherited helpers affects both directions.
 */
public class ContactJSONUtils extends BaseBackUpJsonUtils {
	/**
	 * Returns null for a null contact instead of throwing. Sections appear only for data present:
	 * name when the name object is non-null, groupnames whenever its list is non-null (an empty
	 * list yields an empty array), and phone, email and im only when their lists are non-empty.
	 * Example: a contact with a name, two phones and a null groupnames list gives only os_version,
	 * name and a two-element phone array.
	 */
	public String createJson2(Contact contact) throws Exception {
		if (contact == null) {
			return null;
		}
		JSONObject json = new JSONObject();
		// Records the SDK level of the exporting device; parserJson2 never reads it back.
		json.put(ContactJsonKey.os_version, Build.VERSION.SDK_INT);

		if (contact.name != null) {
			// Name parts are positional, index 0 first, 1 middle, 2 last; parserJson2 reads the
			// same indexes, so the order must stay in step on both sides.
			JSONArray arr = new JSONArray();
			arr.put(getStringValue(contact.name.firstname));
			arr.put(getStringValue(contact.name.middlename));
			arr.put(getStringValue(contact.name.lastname));
			json.put("name", arr);
		}

		if (contact.groupnames != null) {
			JSONArray arr = new JSONArray();
			for (ContactOtherData g : contact.groupnames) {
				// Group values are put as they are, without getStringValue, unlike the name parts.
				arr.put(g.value);
			}
			json.put("groupnames", arr);
		}

		if (contact.phone != null && contact.phone.size() > 0) {
			JSONArray arr = new JSONArray();
			for (ContactPhone contactPhone : contact.phone) {
				JSONObject pJson = new JSONObject();
				pJson.put(ContactJsonKey.Phones.type, contactPhone.type);
				pJson.put(ContactJsonKey.Phones.value, contactPhone.value);
				arr.put(pJson);
			}
			json.put("phone", arr);
		}

		if (contact.email != null && contact.email.size() > 0) {
			JSONArray arr = new JSONArray();
			for (ContactEmail contactEmail : contact.email) {
				JSONObject eJson = new JSONObject();
				eJson.put(ContactJsonKey.Emails.type, contactEmail.type);
				eJson.put(ContactJsonKey.Emails.value, contactEmail.value);
				arr.put(eJson);
			}
			json.put("email", arr);
		}

		if (contact.im != null && contact.im.size() > 0) {
			JSONArray arr = new JSONArray();
			for (ContactIM im : contact.im) {
				JSONObject imj = new JSONObject();
				imj.put(ContactJsonKey.IMs.type, im.type);
				imj.put(ContactJsonKey.IMs.protocol, im.protocol);
				// The literal keys "customprotocol" and "key" are not ContactJsonKey constants;
				// parserJson2 reads the same literals, so they must change together.
				imj.put("customprotocol", getStringValue(im.customProtocol));
				imj.put("key", getStringValue(im.name));
				imj.put(ContactJsonKey.IMs.value, getStringValue(im.value));
				arr.put(imj);
			}
			json.put("im", arr);
		}

		return json.toString();
	}

	/**
	 * Null or empty input returns null. Otherwise the result always carries a fresh name and raw
	 * object, even when the JSON has no name, so contact.name can be dereferenced. The list fields
	 * are appended to directly, so Contact must supply non-null lists.
	 */
	public Contact parserJson2(String jsonData) throws JSONException {
		if (TextUtils.isEmpty(jsonData)) {
			return null;
		}

		Contact contact = new Contact();
		contact.name = new ContactName();
		contact.raw = new ContactRaw();

		// Malformed text makes the JSONObject constructor throw JSONException, which reaches the
		// caller.
		JSONObject json = new JSONObject(jsonData);

		JSONArray names = json.optJSONArray("name");
		if (names != null) {
			// optString returns an empty string for a missing index, so a one-element array such
			// as ["A"] still sets middle and last, from that default.
			contact.name.firstname = getStringValue(names.optString(0));
			contact.name.middlename = getStringValue(names.optString(1));
			contact.name.lastname = getStringValue(names.optString(2));
		}

		JSONArray groupnames = json.optJSONArray("groupnames");
		if (groupnames != null) {
			int len = groupnames.length();
			for (int i = 0; i < len; i++) {
				ContactOtherData group = new ContactOtherData();
				// Non-string entries are turned into their string form by optString rather than
				// skipped.
				group.value = groupnames.optString(i);
				contact.groupnames.add(group);
			}
		}

		JSONArray phones = json.optJSONArray("phone");
		if (phones != null) {
			int len = phones.length();
			for (int i = 0; i < len; i++) {
				JSONObject pJson = phones.getJSONObject(i);
				if (pJson != null) {
					ContactPhone phone = new ContactPhone();
					// optInt yields 0 when the type is missing or not numeric, so type is always
					// assigned.
					phone.type = pJson.optInt(ContactJsonKey.Phones.type);
					phone.value = pJson.optString(ContactJsonKey.Phones.value);
					contact.phone.add(phone);
				}
			}
		}

		JSONArray emails = json.optJSONArray("email");
		if (emails != null) {
			int len = emails.length();
			for (int i = 0; i < len; i++) {
				// Entries that are not objects come back null here and are skipped.
				JSONObject eJson = emails.optJSONObject(i);
				if (eJson != null) {
					ContactEmail email = new ContactEmail();
					email.type = eJson.optInt(ContactJsonKey.Emails.type);
					email.value = eJson.optString(ContactJsonKey.Emails.value);
					contact.email.add(email);
				}
			}
		}

		JSONArray ims = json.optJSONArray("im");
		if (ims != null) {
			int len = ims.length();
			for (int i = 0; i < len; i++) {
				JSONObject imj = ims.optJSONObject(i);
				if (imj != null) {
					ContactIM im = new ContactIM();
					im.type = imj.optInt(ContactJsonKey.IMs.type);
					im.protocol = imj.optInt(ContactJsonKey.IMs.protocol);
					im.customProtocol = getStringValue(imj.optString("customprotocol"));
					im.name = getStringValue(imj.optString("key"));
					im.value = getStringValue(imj.optString(ContactJsonKey.IMs.value));
					contact.im.add(im);
				}
			}
		}
		return contact;
	}

	/**
	 * Appends one object for the contact to jsons and returns that same array, so repeated calls
	 * build a multi-contact array that parserJson reads back. The contact must be non-null. Only
	 * names, groups, phone and email values, and IM type and value are written, so a round trip
	 * through parserOne loses phone and email types and every other field.
	 */
	public JSONArray createJson(JSONArray jsons, Contact contact) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put(ContactJsonKey.os_version, Build.VERSION.SDK_INT);

		if (contact.name != null) {
			// Written as three flat keys here, unlike the positional array in createJson2.
			jsonObj.put(ContactJsonKey.firstname, getStringValue(contact.name.firstname));
			jsonObj.put(ContactJsonKey.lastname, getStringValue(contact.name.lastname));
			jsonObj.put(ContactJsonKey.middlename, getStringValue(contact.name.middlename));
		}

		if (contact.groupnames != null) {
			JSONArray groupnames = new JSONArray();
			for (ContactOtherData g : contact.groupnames) {
				JSONObject b = new JSONObject();
				// Each group becomes an object holding only the groupname key, the shape parserOne
				// expects.
				b.put(ContactJsonKey.Groupnames.groupname, getStringValue(g.value));
				groupnames.put(b);
			}
			jsonObj.put(ContactJsonKey.Groupnames.groupnames, groupnames);
		}

		if (contact.phone != null && contact.phone.size() > 0) {
			final int l = contact.phone.size();
			JSONArray phones = new JSONArray();
			for (int j = 0; j < l; j++) {
				JSONObject phone = new JSONObject();
				// Only the number text is written, so parserOne leaves type and label unset for
				// these entries.
				phone.put(ContactJsonKey.Phones.value, getStringValue(contact.phone.get(j).value));
				phones.put(phone);
			}
			jsonObj.put(ContactJsonKey.Phones.phones, phones);
		}

		if (contact.email != null && contact.email.size() > 0) {
			final int l = contact.email.size();
			JSONArray emails = new JSONArray();
			for (int j = 0; j < l; j++) {
				JSONObject email = new JSONObject();
				email.put(ContactJsonKey.Emails.value, getStringValue(contact.email.get(j).value));
				emails.put(email);
			}
			jsonObj.put(ContactJsonKey.Emails.emails, emails);
		}

		if (contact.im != null && contact.im.size() > 0) {
			final int l = contact.im.size();
			JSONArray ims = new JSONArray();
			for (int j = 0; j < l; j++) {
				JSONObject imj = new JSONObject();
				ContactIM e = contact.im.get(j);
				imj.put(ContactJsonKey.IMs.type, e.type);
				imj.put(ContactJsonKey.IMs.value, getStringValue(e.value));
				ims.put(imj);
			}
			jsonObj.put(ContactJsonKey.IMs.ims, ims);
		}

		jsons.put(jsonObj);
		return jsons;
	}

	/**
	 * Expects a top-level JSON array such as the output of createJson(Contact). Non-object
	 * elements are skipped, so the list can be shorter than the array, and an empty array gives an
	 * empty list. A JSONException from any parserOne call abandons the whole parse.
	 */
	public ArrayList<Contact> parserJson(String jsonData) throws JSONException {
		JSONArray jsons = new JSONArray(jsonData);
		ArrayList<Contact> contacts = new ArrayList<Contact>();

		final int length = jsons.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObj = jsons.optJSONObject(i);
			if (jsonObj != null) {
				contacts.add(parserOne(jsonObj));
			}
		}

		return contacts;
	}

	/**
	 * Invalid JSON text throws JSONException from the JSONObject constructor before any field is
	 * read.
	 */
	public Contact parserOne(String jsonData) throws JSONException {
		return parserOne(new JSONObject(jsonData));
	}

	/**
	 * Every key is optional and tested with has before reading, so absent keys leave the model
	 * untouched. A key that is present but whose value the typed getter cannot convert, such as a
	 * non-numeric changeType, throws JSONException and abandons the contact. Array entries that
	 * are not objects are skipped.
	 */
	public Contact parserOne(JSONObject jsonObj) throws JSONException {
		Contact contact = new Contact();
		contact.name = new ContactName();
		contact.raw = new ContactRaw();

		if (jsonObj.has(ContactJsonKey.changeType)) {
			// changeType and contactID land in the raw part; createJson never writes either, so
			// they come only from other producers.
			contact.raw.changeType = jsonObj.getInt(ContactJsonKey.changeType);
		}

		if (jsonObj.has(ContactJsonKey.contactID)) {
			contact.raw.contactid = jsonObj.getLong(ContactJsonKey.contactID);
		}

		if (jsonObj.has(ContactJsonKey.os_version)) {
			contact.os_version = jsonObj.getInt(ContactJsonKey.os_version);
		}

		if (jsonObj.has(ContactJsonKey.firstname)) {
			contact.name.firstname = performString(jsonObj.getString(ContactJsonKey.firstname));
		}

		if (jsonObj.has(ContactJsonKey.lastname)) {
			contact.name.lastname = performString(jsonObj.getString(ContactJsonKey.lastname));
		}

		if (jsonObj.has(ContactJsonKey.middlename)) {
			contact.name.middlename = performString(jsonObj.getString(ContactJsonKey.middlename));
		}

		if (jsonObj.has(ContactJsonKey.prefix)) {
			contact.name.prefix = performString(jsonObj.getString(ContactJsonKey.prefix));
		}
		if (jsonObj.has(ContactJsonKey.suffix)) {
			contact.name.suffix = performString(jsonObj.getString(ContactJsonKey.suffix));
		}
		if (jsonObj.has(ContactJsonKey.nickname)) {
			// nickName and photo are assigned new objects only when their key exists.
			contact.nickName = new ContactOtherData();
			contact.nickName.value = performString(jsonObj.getString(ContactJsonKey.nickname));
		}
		if (jsonObj.has(ContactJsonKey.firstnamephonetic)) {
			contact.name.firstnamephonetic = performString(jsonObj.getString(ContactJsonKey.firstnamephonetic));
		}
		if (jsonObj.has(ContactJsonKey.lastnamephonetic)) {
			contact.name.lastnamephonetic = performString(jsonObj.getString(ContactJsonKey.lastnamephonetic));
		}
		if (jsonObj.has(ContactJsonKey.contactphoto)) {
			contact.photo = new ContactOtherData();
			contact.photo.value = performString(jsonObj.getString(ContactJsonKey.contactphoto));
		}

		if (jsonObj.has(ContactJsonKey.Groupnames.groupnames)) {
			JSONArray jsonA = jsonObj.getJSONArray(ContactJsonKey.Groupnames.groupnames);
			final int l = jsonA.length();
			for (int j = 0; j < l; j++) {
				JSONObject jsonO = jsonA.optJSONObject(j);
				if (jsonO != null) {
					// Group, birthday and note entries lacking their inner key are dropped,
					// whereas organization, phone, email, address, URL and IM entries are added
					// even when none of their keys are present.
					if (jsonO.has(ContactJsonKey.Groupnames.groupname)) {
						String str = performString(jsonO.getString(ContactJsonKey.Groupnames.groupname));
						ContactOtherData g = new ContactOtherData();
						g.value = str;
						contact.groupnames.add(g);
					}
				}
			}
		}

		if (jsonObj.has(ContactJsonKey.Birthdays.birthdays)) {
			JSONArray jsonA = jsonObj.getJSONArray(ContactJsonKey.Birthdays.birthdays);
			final int l = jsonA.length();
			for (int j = 0; j < l; j++) {
				JSONObject jsonO = jsonA.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.Birthdays.birthday)) {
						String str = performString(jsonO.getString(ContactJsonKey.Birthdays.birthday));
						ContactOtherData b = new ContactOtherData();
						b.value = str;
						contact.birthdays.add(b);
					}
				}
			}
		}

		if (jsonObj.has(ContactJsonKey.Notes.notes)) {
			JSONArray jsonA = jsonObj.getJSONArray(ContactJsonKey.Notes.notes);
			final int l = jsonA.length();
			for (int j = 0; j < l; j++) {
				JSONObject jsonO = jsonA.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.Notes.note)) {
						String str = performString(jsonO.getString(ContactJsonKey.Notes.note));
						ContactOtherData n = new ContactOtherData();
						n.value = str;
						contact.notes.add(n);
					}
				}
			}
		}

		if (jsonObj.has(ContactJsonKey.Organizations.organizations)) {
			JSONArray organizations = jsonObj.getJSONArray(ContactJsonKey.Organizations.organizations);
			final int l = organizations.length();
			for (int j = 0; j < l; j++) {
				ContactOrganization organization = new ContactOrganization();
				JSONObject jsonO = organizations.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.Organizations.type)) {
						organization.type = jsonO.getInt(ContactJsonKey.Organizations.type);
					}

					if (jsonO.has(ContactJsonKey.Organizations.label)) {
						organization.label = performString(jsonO.getString(ContactJsonKey.Organizations.label));
					}

					if (jsonO.has(ContactJsonKey.Organizations.organization)) {
						// The organization key fills company, not a field of that name.
						organization.company = performString(jsonO.getString(ContactJsonKey.Organizations.organization));
					}

					if (jsonO.has(ContactJsonKey.Organizations.department)) {
						organization.department = performString(jsonO.getString(ContactJsonKey.Organizations.department));
					}

					if (jsonO.has(ContactJsonKey.Organizations.jobtitle)) {
						organization.jobtitle = performString(jsonO.getString(ContactJsonKey.Organizations.jobtitle));
					}
					contact.organization.add(organization);
				}
			}
		}

		if (jsonObj.has(ContactJsonKey.Phones.phones)) {
			JSONArray phones = jsonObj.getJSONArray(ContactJsonKey.Phones.phones);
			final int l = phones.length();
			for (int j = 0; j < l; j++) {
				ContactPhone phone = new ContactPhone();
				JSONObject jsonO = phones.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.Phones.type)) {
						// Read with optInt after has, so a non-numeric type becomes 0 instead of
						// throwing, unlike the getInt used for organization, email, address, URL
						// and IM types.
						phone.type = jsonO.optInt(ContactJsonKey.Phones.type);
					}

					if (jsonO.has(ContactJsonKey.Phones.label)) {
						phone.label = performString(jsonO.optString(ContactJsonKey.Phones.label));
					}

					if (jsonO.has(ContactJsonKey.Phones.value)) {
						phone.value = performString(jsonO.getString(ContactJsonKey.Phones.value));
					}
					contact.phone.add(phone);
				}
			}
		}

		if (jsonObj.has(ContactJsonKey.Emails.emails)) {
			JSONArray jsonA = jsonObj.getJSONArray(ContactJsonKey.Emails.emails);
			final int l = jsonA.length();
			for (int j = 0; j < l; j++) {
				ContactEmail email = new ContactEmail();
				JSONObject jsonO = jsonA.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.Emails.type)) {
						email.type = jsonO.getInt(ContactJsonKey.Emails.type);
					}
					if (jsonO.has(ContactJsonKey.Emails.label)) {
						email.label = performString(jsonO.getString(ContactJsonKey.Emails.label));
					}
					if (jsonO.has(ContactJsonKey.Emails.value)) {
						email.value = performString(jsonO.getString(ContactJsonKey.Emails.value));
					}
					contact.email.add(email);
				}
			}
		}

		// Read under ContactJsonKey.Addresss.addresss; any producer must use that exact key.
		if (jsonObj.has(ContactJsonKey.Addresss.addresss)) {
			JSONArray addresss = jsonObj.getJSONArray(ContactJsonKey.Addresss.addresss);
			final int l = addresss.length();

			for (int j = 0; j < l; j++) {
				ContactAddress address = new ContactAddress();
				JSONObject jsonO = addresss.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.Addresss.city)) {
						address.city = performString(jsonO.getString(ContactJsonKey.Addresss.city));
					}
					if (jsonO.has(ContactJsonKey.Addresss.country)) {
						address.country = performString(jsonO.getString(ContactJsonKey.Addresss.country));
					}

					if (jsonO.has(ContactJsonKey.Addresss.countrycode)) {
						address.countrycode = performString(jsonO.getString(ContactJsonKey.Addresss.countrycode));
					}

					if (jsonO.has(ContactJsonKey.Addresss.state)) {
						address.state = performString(jsonO.getString(ContactJsonKey.Addresss.state));
					}

					if (jsonO.has(ContactJsonKey.Addresss.street)) {
						address.street = performString(jsonO.getString(ContactJsonKey.Addresss.street));
					}

					if (jsonO.has(ContactJsonKey.Addresss.type)) {
						address.type = jsonO.getInt(ContactJsonKey.Addresss.type);
					}

					if (jsonO.has(ContactJsonKey.Addresss.label)) {
						address.label = performString(jsonO.getString(ContactJsonKey.Addresss.label));
					}

					if (jsonO.has(ContactJsonKey.Addresss.zip)) {
						address.zip = performString(jsonO.getString(ContactJsonKey.Addresss.zip));
					}

					contact.address.add(address);
				}
			}
		}

		if (jsonObj.has(ContactJsonKey.URLs.urls)) {
			JSONArray jsonA = jsonObj.getJSONArray(ContactJsonKey.URLs.urls);
			final int l = jsonA.length();

			for (int j = 0; j < l; j++) {
				ContactWebsite websites = new ContactWebsite();
				JSONObject jsonO = jsonA.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.URLs.type)) {
						websites.type = jsonO.getInt(ContactJsonKey.URLs.type);
					}
					if (jsonO.has(ContactJsonKey.URLs.label)) {
						websites.label = performString(jsonO.getString(ContactJsonKey.URLs.label));
					}
					if (jsonO.has(ContactJsonKey.URLs.value)) {
						websites.value = performString(jsonO.getString(ContactJsonKey.URLs.value));
					}
					contact.websites.add(websites);
				}
			}

		}

		if (jsonObj.has(ContactJsonKey.IMs.ims)) {
			JSONArray jsonA = jsonObj.getJSONArray(ContactJsonKey.IMs.ims);
			final int l = jsonA.length();

			for (int j = 0; j < l; j++) {
				ContactIM im = new ContactIM();
				JSONObject jsonO = jsonA.optJSONObject(j);
				if (jsonO != null) {
					if (jsonO.has(ContactJsonKey.IMs.type)) {
						im.type = jsonO.getInt(ContactJsonKey.IMs.type);
					}
					if (jsonO.has(ContactJsonKey.IMs.label)) {
						im.label = performString(jsonO.getString(ContactJsonKey.IMs.label));
					}

					if (jsonO.has(ContactJsonKey.IMs.value)) {
						im.value = performString(jsonO.getString(ContactJsonKey.IMs.value));
					}

					if (jsonO.has(ContactJsonKey.IMs.protocol)) {
						im.protocol = jsonO.getInt(ContactJsonKey.IMs.protocol);
					}

					// This layout uses custom_protocol with an underscore; createJson2 and
					// parserJson2 use "customprotocol".
					if (jsonO.has(ContactJsonKey.IMs.custom_protocol)) {
						im.customProtocol = performString(jsonO.getString(ContactJsonKey.IMs.custom_protocol));
					}
					contact.im.add(im);
				}
			}
		}

		return contact;
	}

	/**
	 * Wraps one contact in a new array, so the result has the form [{...}] and parserJson returns
	 * a one-element list for it. A null contact returns null, and a JSONException while building
	 * is printed and also yields null, so callers must check for null rather than catch.
	 */
	public String createJson(Contact contact) {
		String result = null;
		if (contact != null) {
			JSONArray jsons = new JSONArray();
			try {
				jsons = createJson(jsons, contact);
				result = jsons.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
