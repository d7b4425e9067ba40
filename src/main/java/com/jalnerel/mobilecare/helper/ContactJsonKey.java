/*
 * Holds the JSON key names of the keyed contact layout, with one nested class per multi-valued
 * section whose plural constant names the array and whose other constants name fields inside each
 * entry. ContactJSONUtils.createJson writes a subset of these and parserOne reads all of them, so
 * changing a value stops parserOne from reading JSON that uses the old key.
 */
package com.jalnerel.mobilecare.helper;

public class ContactJsonKey {

	// raw
	public static final String changeType = "changeType";
	public static final String contactID = "contactID";
	/**
	 * Written by both createJson2 and createJson, but read only by parserOne.
	 */
	public static final String os_version = "os_version";
	
	// General Data
	public static final String firstname = "firstname";
	public static final String lastname = "lastname";
	public static final String middlename = "middlename";
	public static final String prefix = "prefix";
	public static final String suffix = "suffix";
	public static final String nickname = "nickname";
	public static final String firstnamephonetic = "firstnamephonetic";
	public static final String lastnamephonetic = "lastnamephonetic";
	public static final String contactphoto = "contactphoto";

	public static class Groupnames {
		/**
		 * createJson2 also uses this literal for its array of plain strings, which parserOne skips
		 * because those entries are not objects.
		 */
		public static final String groupnames = "groupnames";
		public static final String groupname = "groupname";
	}

	public static class Birthdays {
		public static final String birthdays = "birthdays";
		public static final String birthday = "birthday";
	}

	public static class Notes {
		public static final String notes = "notes";
		public static final String note = "note";
	}

	public static class Organizations {
		public static final String organizations = "organizations";
		public static final String type = "type";
		public static final String label = "label";
		public static final String organization = "organization";
		public static final String department = "department";
		public static final String jobtitle = "jobtitle";
	}

	public static class Phones {
		public static final String phones = "phones";
		/**
		 * type, label and value repeat across sections but are looked up only inside entries of
		 * their own array, so equal strings never clash.
		 */
		public static final String type = "type";
		public static final String label = "label";
		public static final String value = "value";
	}

	public static class Emails {
		public static final String emails = "emails";
		public static final String type = "type";
		public static final String label = "label";
		public static final String value = "value";
	}

	public static class Addresss {
		public static final String addresss = "addresss";
		public static final String type = "type";
		public static final String label = "label";
		public static final String street = "street";
		public static final String city = "city";
		public static final String state = "state";
		public static final String country = "country";
		public static final String countrycode = "countrycode";
		public static final String zip = "zip";
	}

	public static class URLs {
		public static final String urls = "urls";
		public static final String type = "type";
		public static final String label = "label";
		public static final String value = "value";
	}

	public static class IMs {
		public static final String ims = "ims";
		public static final String type = "type";
		public static final String label = "label";
		public static final String value = "value";
		public static final String protocol = "protocol";
		public static final String custom_protocol = "custom_protocol";
	}
}
