/*
 * ORMLite entity for the weekly_report table. Each row records one event of a given type with a
 * time, a text, a usage count and a numeric value. The FIELD_NAME constants name the columns for
 * queries.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "weekly_report")
public class WeeklyReportItem {

    /**
     * Values for type.
     */
    public static final int TYPE_ANTIVIRUS = 0;

    public static final int TYPE_WIFI_SECURITY = 1;

    public static final int TYPE_CLEAN = 2;

    public static final int TYPE_INSTALL_APP = 3;

    public static final int TYPE_SURFINGGUARD_ANTIPHISHING = 4;

    public static final int TYPE_PHONE_BOOSTER = 5;

    public static final int TYPE_DEEP_SCAN = 6;

    public static final int TYPE_DATABASE_UPDATE = 7;
    
    /**
     * These match the field names because no columnName is set; renaming a field without updating
     * its constant breaks queries that use it.
     */
    public static final String FIELD_NAME_ID = "id";
    
    public static final String FIELD_NAME_DATETIME = "datetime";
    
    public static final String FIELD_NAME_CONTENT = "content";
    
    public static final String FIELD_NAME_USAGE = "usage";
    
    public static final String FIELD_NAME_VALUE = "value";
    
    public static final String FIELD_NAME_TYPE = "type";
    
    @DatabaseField(generatedId = true)
    public int id;
    
    @DatabaseField(canBeNull = false)
    public int type;
    
    @DatabaseField
    public long datetime;
    
    @DatabaseField
    public String content;
    
    /**
     * Non-null column that starts at 0 for new rows.
     */
    @DatabaseField(canBeNull = false)
    public int usage = 0;
    
    @DatabaseField
    public long value = 0;
}
