/*
 * ORMLite entity for the calllog_list table. Each row keeps a call log id with a change flag and
 * spare string, boolean and int columns. Only fields marked @DatabaseField are persisted. Name,
 * number, date, type, duration and fnv1_value live in memory only. toString prints the stored
 * columns, not the call details.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "calllog_list")
public class CopyOfCallLogInfo {
    /**
     * These are the values for changeType, and new objects start at 0.
     */
    public static final int CHANGE_TYPE_NOMARL = 0;
    public static final int CHANGE_TYPE_NEW = 1;
    public static final int CHANGE_TYPE_UPDATE = 2;

    /**
     * The database assigns this id on insert, and it is separate from calllogId.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(canBeNull = false)
    public long calllogId;

    public String mCallName;
    public String mCallNumber;
    public long mCallDate;
    public int mCallType;
    public long mDuration;

    @DatabaseField(canBeNull = false)
    public int changeType = CHANGE_TYPE_NOMARL;

    /**
     * It is not annotated, so it is never saved and reads back as 0.
     */
    public int fnv1_value = 0;

    @DatabaseField(canBeNull = true)
    public String mStrDef1;

    @DatabaseField(canBeNull = true)
    public String mStrDef2;

    /**
     * As a primitive, this field holds false rather than null when unset.
     */
    @DatabaseField(canBeNull = true)
    public boolean mBooleanDef1;
    @DatabaseField(canBeNull = true)
    public boolean mBooleanDef2;

    @DatabaseField(canBeNull = true)
    public int mIntDef1;

    @DatabaseField(canBeNull = true)
    public int mIntDef2;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Labels and values are joined with no separator, so the output looks like
        // ",id5,calllogId12,changeType1".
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
