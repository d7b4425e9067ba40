/*
 * ORMLite entity for the browserProCache table, storing a threat value and a time for each URL.
 * The only uniqueCombo field is url, so the database rejects two rows with the same url.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "browserProCache")
public class UrlInfo {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	public String url;
	@DatabaseField(canBeNull = false)
	public int threat;
	@DatabaseField(canBeNull = false)
	public long time;
	
	/**
	 * Column name for lookups by URL; it matches the field name because no columnName is set.
	 */
	public static final String FIELD_URL = "url";
	
}
