/*
 * A Serializable generic row holding one string value. Contact uses it for group names, birthdays,
 * notes, nickname and photo, and only value carries @Expose.
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ContactOtherData implements Serializable {

	private static final long serialVersionUID = 1L;
	public long id;
	public long contactid = -1;
	public String mimetype;

	@Expose
	public String value;

}
