/*
 * A Serializable phone row of a contact. contactid is -1 until assigned, and only type, label and
 * value carry @Expose for Gson.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ContactPhone implements Serializable {

	static final long serialVersionUID = 1L;
	public long id;
	public long contactid = -1;
	public String mimetype;

	@Expose
	public int type;
	@Expose
	public String label;
	@Expose
	public String value;
}
