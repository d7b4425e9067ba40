/*
 * An ORMLite entity for the black_white_list table. Each row holds a phone number, an optional
 * contact name, a long date, and a type that is WHITE_LIST (0) or BLACK_LIST (1). Equality and
 * hashing use only the phone number and the type, so name and date are ignored when rows are
 * compared or placed in hash collections. The choice flag is not a column and exists only in
 * memory.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "black_white_list")
public class BlackWhiteList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These are the values kept in mType. equals compares mType, so one number on both lists gives
	 * two unequal objects.
	 */
	public static final int WHITE_LIST = 0;
	public static final int BLACK_LIST = 1;

	@DatabaseField(generatedId = true)
	protected int _id;
    @DatabaseField(canBeNull = true)
	protected String mContactName;
    @DatabaseField(canBeNull = false)
	protected String mPhoneNumber;
    @DatabaseField(canBeNull = false)
	protected long mDate;
	@DatabaseField(canBeNull = false)
	protected int mType;

	protected boolean mChoice ;
	
	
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
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		this.mType = type;
	}
	public boolean isChoice() {
		return mChoice;
	}
	public void setChoice(boolean mChoice) {
		this.mChoice = mChoice;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(",_id").append(_id);
		sb.append(", contact_name=").append(mContactName);
		sb.append(", phone_number=").append(mPhoneNumber);
		sb.append(", mdate=").append(mDate);
		sb.append(", mtype=").append(mType);
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		// must agree with equals(): phone number and type only
		return mPhoneNumber.hashCode()+mType;
	}
	
	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so null or any other class returns false. Two rows with
		// different _id values but the same number and type count as equal.
		if(o instanceof BlackWhiteList) {
			BlackWhiteList blackWhiteList = (BlackWhiteList) o;
			if(blackWhiteList.getPhoneNumber().equals(getPhoneNumber())
					&&blackWhiteList.getType()==mType) {
				return true;
			}
		}
		return false;
	}
}
