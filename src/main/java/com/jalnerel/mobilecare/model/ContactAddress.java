/*
 * A Serializable postal-address row of a contact. It holds its id, the owning contact id (-1 until
 * assigned), a mimetype, a type and label, and the address parts as strings.
 */
package com.jalnerel.mobilecare.model;

import java.io.Serializable;

public class ContactAddress implements Serializable {
	static final long serialVersionUID = 1L;
	public long id;
	public long contactid = -1;
	public String mimetype;

	public int type;
	public String label;
	public String country;
	public String countrycode;
	public String state;
	public String city;
	public String neighborhood;
	public String street;
	public String zip;
	public String po;
}
