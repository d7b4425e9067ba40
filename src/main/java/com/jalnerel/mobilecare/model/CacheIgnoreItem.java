/*
 * An ORMLite entity for CacheIgnoreTab that pairs a non-null package name with a second non-null
 * string, mEnumType. There are no setters, so callers assign the public fields directly.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CacheIgnoreTab")
public class CacheIgnoreItem {
	
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(canBeNull = false)
	public String mPackageName;
	@DatabaseField(canBeNull = false)
	public String mEnumType;
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getEnumType() {
		return mEnumType;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The output starts with a comma and has no '=' after id, as in ",id3, mPkgName=...".
		sb.append(",id").append(id);
		sb.append(", mPkgName=").append(mPackageName);
		sb.append(",mEnumType=").append(mEnumType);
		return sb.toString();
	}
}
