/*
 * A Serializable website row of a contact with type, label and value. contactid starts at -1, and
 * no field carries @Expose.
 */
package com.jalnerel.mobilecare.model;

import java.io.Serializable;

public class ContactWebsite implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public long contactid = -1;
	public String mimetype;

	public int type;
	public String label;

	public String value;
}
