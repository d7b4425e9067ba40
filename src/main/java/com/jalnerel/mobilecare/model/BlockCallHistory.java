/*
 * An ORMLite entity for block_call_history. Each row records a phone number, an optional display
 * name, a long date and an int duration, exposed through plain getters and setters. The generated
 * _id has no accessor and shows up only in toString.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "block_call_history")
public class BlockCallHistory {
	@DatabaseField(generatedId = true)
	private int _id;
	@DatabaseField(canBeNull = true)
	private String mDisplayName;
	@DatabaseField(canBeNull = false)
	private String mPhoneNumber;
	@DatabaseField(canBeNull = false)
	private long mDate;
	/**
	 * This is a primitive int, so in Java it holds 0 rather than null when it was never set.
	 */
	@DatabaseField(canBeNull = true)
	private int mDuration;

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long mDate) {
		this.mDate = mDate;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int mDuration) {
		this.mDuration = mDuration;
	}

	@Override
	public String toString() {
		// The output starts with a comma and has no '=' after _id, as in ",_id5,
		// display_name=...".
		StringBuilder sb = new StringBuilder();
		sb.append(",_id").append(_id);
		sb.append(", display_name=").append(mDisplayName);
		sb.append(", phone_number=").append(mPhoneNumber);
		sb.append(", mdate=").append(mDate);
		sb.append(", duration=").append(mDuration);
		return sb.toString();
	}
}
