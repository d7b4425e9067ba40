/*
 * Persists one blocked phone number, with an optional contact name and a long date, in the
 * black_list table through ORMLite, and is Serializable. Equality and hashing depend on the phone
 * number alone.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "black_list")
public class BlackEntity implements Serializable {

	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField(canBeNull = true)
	protected String mContactName;

	@DatabaseField(canBeNull = false)
	private String mPhoneNumber;

	@DatabaseField(canBeNull = false)
	private long mDate;

	public String getContactName() {
		return mContactName;
	}

	public void setContactName(String mContactName) {
		this.mContactName = mContactName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public long getmDate() {
		return mDate;
	}

	public void setmDate(long mDate) {
		this.mDate = mDate;
	}

	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(",_id").append(_id);
		strBuilder.append(", contact_name=").append(mContactName);
		strBuilder.append(", phone_number=").append(mPhoneNumber);
		strBuilder.append(", mdate=").append(mDate);
		return strBuilder.toString();
	}

	/**
	 * Hashes only mPhoneNumber, matching equals; a null number throws NullPointerException here.
	 */
	public int hashCode() {
		return mPhoneNumber.hashCode();
	}

	/**
	 * Entities with the same number are equal whatever their name, date or id, so a HashSet keeps
	 * one per number; a null number on the argument throws.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof BlackEntity) {
			BlackEntity entity = (BlackEntity) obj;
			if (entity.getPhoneNumber().equals(this.getPhoneNumber())) {
				isEqual = true;
			}
		}
		return isEqual;
	}
}
