/*
 * An ORMLite entity for dlownload_list. It links a non-null url and long taskId to an app name,
 * with two spare int and two spare boolean columns.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "dlownload_list")
public class DownloadInfo {
	/**
	 * These are column names for queries. They equal the field names because the fields set no
	 * columnName, so renaming taskId or url breaks any lookup that uses these constants.
	 */
	public static final String FIELD_ID = "taskId";
	public static final String FIELD_URL = "url";

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField(canBeNull = false)
	public String url;
	@DatabaseField(canBeNull = false)
	public long taskId;

	@DatabaseField(canBeNull = false)
	public String appName;

	@DatabaseField(canBeNull = true)
	public int mIntDef1;
	@DatabaseField(canBeNull = true)
	public int mIntDef2;
	@DatabaseField(canBeNull = true)
	public boolean mBooleanDef1;
	@DatabaseField(canBeNull = true)
	public boolean mBooleanDef2;
}
