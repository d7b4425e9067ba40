/*
 * An ORMLite entity for block_history. Each row keeps a phone number, an optional display name, an
 * optional category and message body, a date, an int type and an int read flag. The int constants
 * 1 and 2 and the string constants "sms" and "call_log" share types with mType and mCategory.
 * isExpand and mChoice have no annotation, so they live only in memory. isUnRead derives the
 * unread state from the stored read value.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 拦截历史记录实体
 */
@DatabaseTable(tableName = "block_history")
public class BlockHistoryEntity {
	
	public static final int MANUAL_BLOCK = 1;
	public static final int AUTO_BLOCK = 2;
	public static final String SMS = "sms";
	public static final String CALL_LOG = "call_log";
	
	@DatabaseField(generatedId = true)
	private int _id;
	
	@DatabaseField(canBeNull = true)
	private String mDisplayName;
	
	@DatabaseField(canBeNull = false)
	private String mPhoneNumber;
	
	
	@DatabaseField(canBeNull = true)
	private String mCategory;
	
	@DatabaseField(canBeNull = true)
	private String mMsgBody;
	
	@DatabaseField(canBeNull = false)
	private long mDate;
	
	@DatabaseField(canBeNull = false)
	private int mType;
	
	/**
	 * Read state is stored as an int rather than a boolean. isUnRead treats exactly 0 as unread,
	 * so any other value counts as read.
	 */
	@DatabaseField(canBeNull = false)
	private int mRead;
	
	public boolean isExpand;
	protected boolean mChoice ;
	
	public boolean isChoice() {
		return mChoice;
	}

	public void setChoice(boolean mChoice) {
		this.mChoice = mChoice;
	}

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

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String mCategory) {
		this.mCategory = mCategory;
	}

	public String getMsgBody() {
		return mMsgBody;
	}

	public void setMsgBody(String mMsgBody) {
		this.mMsgBody = mMsgBody;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long mDate) {
		this.mDate = mDate;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}
	
	public int getRead() {
		return mRead;
	}

	public void setRead(int mRead) {
		this.mRead = mRead;
	}
	
	/**
	 * Example: mRead = 0 gives true; mRead = 1 or 2 gives false.
	 */
	public boolean isUnRead(){
		return getRead()==0; //就是未读
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(",_id").append(_id);
		sb.append(", display_name=").append(mDisplayName);
		sb.append(", phone_number=").append(mPhoneNumber);
		sb.append(", category=").append(mCategory);
		sb.append(", msgbody=").append(mMsgBody);
		sb.append(", date=").append(mDate);
		sb.append(", type=").append(mType);
		sb.append(", read=").append(mRead);
		return sb.toString();
	}
}
