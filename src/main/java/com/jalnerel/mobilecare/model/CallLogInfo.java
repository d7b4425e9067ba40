/*
 * An ORMLite entity for calllog_list that stores a call-log id with a change type:
 * CHANGE_TYPE_NOMARL (0), CHANGE_TYPE_NEW (1) or CHANGE_TYPE_UPDATE (2). It also has spare string,
 * boolean and int columns. Duration, date, call type, number, name and fnv1_value have no
 * annotation, so they exist only in memory and are lost when a row is reloaded.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "calllog_list")
public class CallLogInfo {

	public static final int CHANGE_TYPE_NOMARL = 0;
	public static final int CHANGE_TYPE_NEW = 1;
	public static final int CHANGE_TYPE_UPDATE = 2;

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField(canBeNull = false)
	public long calllogId;

	public long mDuration;
	public long mCallDate;
	public int mCallType;
	public String mCallNumber;
	public String mCallName;

	/**
	 * A new object starts as CHANGE_TYPE_NOMARL (0) until a caller sets another code.
	 */
	@DatabaseField(canBeNull = false)
	public int changeType = CHANGE_TYPE_NOMARL;
	/**
	 * These are six generic columns, two each of String, boolean and int. This class only prints
	 * them in toString.
	 */
	@DatabaseField(canBeNull = true)
	public String mStrDef1;
	@DatabaseField(canBeNull = true)
	public String mStrDef2;
	@DatabaseField(canBeNull = true)
	public boolean mBooleanDef1;
	@DatabaseField(canBeNull = true)
	public boolean mBooleanDef2;
	@DatabaseField(canBeNull = true)
	public int mIntDef1;
	@DatabaseField(canBeNull = true)
	public int mIntDef2;
	public int fnv1_value = 0;

	@Override
	public String toString() {
		// Only persisted fields are printed, with no '=' between name and value, as in
		// ",id3,calllogId42,changeType1,...".
		StringBuilder sb = new StringBuilder();
		sb.append(",id").append(id);
		sb.append(",calllogId").append(calllogId);
		sb.append(",changeType").append(changeType);
		sb.append(",mStrDef1").append(mStrDef1);
		sb.append(",mStrDef2").append(mStrDef2);
		sb.append(",mBooleanDef1").append(mBooleanDef1);
		sb.append(",mBooleanDef2").append(mBooleanDef2);
		sb.append(",mIntDef1").append(mIntDef1);
		sb.append(",mIntDef2").append(mIntDef2);
		return sb.toString();
	}
}
