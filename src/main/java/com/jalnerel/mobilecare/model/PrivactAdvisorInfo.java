/*
 * ORMLite entity for the privactAdvisor_list table; each row ties a package name to a behavior
 * string, an ad info string and a change type, plus two spare boolean, int and string columns. The
 * id is generated by the database on insert, and pkgName and changeType are declared non-null.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "privactAdvisor_list")
public class PrivactAdvisorInfo {


    @DatabaseField(generatedId = true)
    public int                                   id;
    @DatabaseField(canBeNull = false)
    public String                                pkgName;
    /**
     * Column name used in queries by package; it works only because no columnName is set, so the
     * column takes the field name pkgName.
     */
    public static final String FIELD_NAME_PACKAGE_NAME = "pkgName";
    @DatabaseField
    public String behaviorList;
    @DatabaseField
    public boolean mBooleanDef1;
    @DatabaseField
    public boolean mBooleanDef2;
    @DatabaseField
    public int mIntDef1;
    @DatabaseField
    public int mIntDef2;
    @DatabaseField
    public String mStrDef1;
    @DatabaseField
    public String mStrDef2;
    @DatabaseField
    public String adInfo;
    @DatabaseField(canBeNull = false)
    public int changeType;
    public static final String FIELD_NAME_CHANGE_TYPE = "changeType";


    /**
     * Values stored in changeType.
     */
    public static final int CHANGE_TYPE_AD = 0;
    public static final int CHANGE_TYPE_PERMISSION = 1;



}
