/*
 * A Serializable instant-messaging row of a contact. contactid is -1 until assigned. type, label,
 * value, protocol, name and customProtocol carry @Expose for Gson, while id, contactid and
 * mimetype do not.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ContactIM implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public long contactid = -1;
	public String mimetype;

	@Expose
	public int type;
	@Expose
	public String label;
	@Expose
	public String value;
	@Expose
	public int protocol;
	@Expose
	public String name;
	@Expose
	public String customProtocol;
}
