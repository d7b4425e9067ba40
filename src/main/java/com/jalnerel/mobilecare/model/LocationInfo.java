/*
 * An ORMLite entity for the location table with a time, a phone number, an int status and a result
 * string. Column names come from the public LOC_* constants, so queries can use those instead of
 * field names. useGetSet makes ORMLite move column values through the getters and setters rather
 * than through the fields directly.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "location")
public class LocationInfo {

	public static final String LOC_STATUS = "loc_status";
	public static final String LOC_RESULT = "loc_result";
	public static final String LOC_PHONE = "loc_phone";
	public static final String LOC_TIME = "loc_time";
	
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * With useGetSet, ORMLite finds the accessors by the field name, so getLoc_time and
	 * setLoc_time must be renamed together with loc_time.
	 */
	@DatabaseField(columnName = LOC_TIME, useGetSet=true)
	private long loc_time;
	@DatabaseField(columnName = LOC_PHONE, useGetSet=true)
	private String loc_phone;
	@DatabaseField(columnName = LOC_STATUS, useGetSet=true)
	private int loc_status;
	@DatabaseField(columnName = LOC_RESULT, useGetSet=true)
	private String loc_result;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getLoc_time() {
		return loc_time;
	}

	public void setLoc_time(long loc_time) {
		this.loc_time = loc_time;
	}

	public String getLoc_phone() {
		return loc_phone;
	}

	public void setLoc_phone(String loc_phone) {
		this.loc_phone = loc_phone;
	}

	public int getLoc_status() {
		return loc_status;
	}

	public void setLoc_status(int loc_status) {
		this.loc_status = loc_status;
	}

	public String getLoc_result() {
		return loc_result;
	}

	public void setLoc_result(String loc_result) {
		this.loc_result = loc_result;
	}

}
