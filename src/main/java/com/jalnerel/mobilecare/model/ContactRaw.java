/*
 * The account-level record of a contact. contactid and version both start at -1, alongside account
 * name, account type and an int change type.
 */
package com.jalnerel.mobilecare.model;

public class ContactRaw {
	public long contactid = -1;
	public int version = -1;
	public String accountname;
	public String accounttype;

	public int changeType;
}
