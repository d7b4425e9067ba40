/*
 * An ORMLite entity for GameAppPackageNameTab that holds one non-null package name per row. There
 * is no setter, so callers assign the public field directly, and toString shows the generated id
 * and the name.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "GameAppPackageNameTab")
public class GameAppItem {
	
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(canBeNull = false)
	public String mPackageName;
	
	public String getPackageName() {
		return mPackageName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(",id").append(id);
		sb.append(", mPkgName=").append(mPackageName);
		return sb.toString();
	}
}
