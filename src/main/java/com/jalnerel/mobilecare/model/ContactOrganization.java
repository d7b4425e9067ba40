/*
 * A Serializable organization row of a contact, with company, title, department and job title
 * strings. contactid is -1 until assigned, and no field carries @Expose.
 */
package com.jalnerel.mobilecare.model;

import java.io.Serializable;

public class ContactOrganization implements Serializable {

	static final long serialVersionUID = 1L;
	public long id;
	public long contactid = -1;
	public String mimetype;

	public int type;
	public String label;

	public String company;
	public String title;
	public String department;
	public String jobtitle;
}
