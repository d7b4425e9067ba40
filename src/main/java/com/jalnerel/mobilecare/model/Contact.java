/*
 * An in-memory aggregate of one contact. It holds an id, a raw account record, a name, one list
 * per kind of data row, and single nickname and photo rows. Only the @Expose fields (id, name,
 * groupnames, email, phone, im) are read or written by a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation(). Without that option, the annotation has no effect.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class Contact {
	/**
	 * contact_id
	 **/
	@Expose
	public String id;
	public ContactRaw raw;
	@Expose
	public ContactName name;
	@Expose
	public ArrayList<ContactOtherData> groupnames = new ArrayList<ContactOtherData>();
	@Expose
	public ArrayList<ContactEmail> email = new ArrayList<ContactEmail>();
	@Expose
	public ArrayList<ContactPhone> phone = new ArrayList<ContactPhone>();
	public ArrayList<ContactAddress> address = new ArrayList<ContactAddress>();
	public ArrayList<ContactOrganization> organization = new ArrayList<ContactOrganization>();
	public ArrayList<ContactOtherData> birthdays = new ArrayList<ContactOtherData>();
	public ArrayList<ContactOtherData> notes = new ArrayList<ContactOtherData>();
	@Expose
	public ArrayList<ContactIM> im = new ArrayList<ContactIM>();
	public ArrayList<ContactWebsite> websites = new ArrayList<ContactWebsite>();
	public ContactOtherData nickName;
	public ContactOtherData photo;
	public int fnv1_value = 0;
	public int os_version = 0;
}
