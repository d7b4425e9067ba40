/*
 * Name parts of one contact, plus its contact id (-1 until set), mimetype and name row id. Only
 * first, middle and last name carry @Expose, and the class is not Serializable.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;

public class ContactName {
	public long contactid = -1;
	public String mimetype;
	public long nameid;
	@Expose
	public String firstname;
	@Expose
	public String middlename;
	@Expose
	public String lastname;
	public String prefix;
	public String suffix;
	public String firstnamephonetic;
	public String lastnamephonetic;
}
