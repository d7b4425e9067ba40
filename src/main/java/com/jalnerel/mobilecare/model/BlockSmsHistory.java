/*
 * Maps one row of the "block_sms_history" table through ORMLite, holding a blocked message's
 * sender name, number, time, duration and body behind getters and setters.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 阻拦短信历史记录
 */
@DatabaseTable(tableName = "block_sms_history")
public class BlockSmsHistory {
	/**
	 * Assigned by the database on insert; no setter exists, so it stays 0 until the object is
	 * saved or loaded.
	 */
	@DatabaseField(generatedId = true)
	private int _id;

	@DatabaseField(canBeNull = true)
	private String mDisplayName;

	/**
	 * The phone number must be set before insert, since its column rejects null.
	 */
	@DatabaseField(canBeNull = false)
	private String mPhoneNumber;

	@DatabaseField(canBeNull = false)
	private long mDate;

	@DatabaseField(canBeNull = true)
	private int mDuration;

	@DatabaseField(canBeNull = true)
	private String mMsgBody;
	
	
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

	public String getMsgBody() {
		return mMsgBody;
	}

	public void setMsgBody(String mMsgBody) {
		this.mMsgBody = mMsgBody;
	}

	@Override
	public String toString() {
		// Builds a debug string that begins with ",_id" and has no separator before the id value,
		// e.g. ",_id5, display_name=...".
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append(",_id").append(_id);
		sbBuilder.append(", display_name=").append(mDisplayName);
		sbBuilder.append(", phone_number=").append(mPhoneNumber);
		sbBuilder.append(", msgbody=").append(mMsgBody);
		sbBuilder.append(", mdate=").append(mDate);
		sbBuilder.append(", duration=").append(mDuration);
		return sbBuilder.toString();
	}
}
