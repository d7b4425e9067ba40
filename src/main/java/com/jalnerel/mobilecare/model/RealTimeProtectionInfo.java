/*
 * Records one real-time protection event as a row of "realtimeprotection_list": whether an app was
 * malware, its package, name, path, virus name, the event time and a type for install or browser
 * protection, plus spare columns. The constructor from a scan result fills every core field in one
 * step.
 */
package com.jalnerel.mobilecare.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 实时防护信息
 */
@DatabaseTable(tableName = "realtimeprotection_list")
public class RealTimeProtectionInfo {
    
    public static final int TYPE_INSTALL = 2;
    
    public static final int TYPE_BROWSER = 3;
    
    @DatabaseField(canBeNull = false)
    public int type;
    
    @DatabaseField(canBeNull = false)
    public long protectDate;
    
    @DatabaseField(generatedId = true)
    public int id;
    
    @DatabaseField(canBeNull = false)
    public boolean isMalware;
    
    /**包名*/
    @DatabaseField(canBeNull = false)
    public String pkgName;
    
    /**应用的名称*/
    @DatabaseField(canBeNull = false)
    public String name;
    
    /**应用在手机上的路径*/
    @DatabaseField(canBeNull = true)
    public String path;
    
    /**病毒名称*/
    @DatabaseField(canBeNull = true)
    public String virusName;
    
    /**预留定义字段*/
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
    
    /**
     * These match the field names type and protectDate, which ORMLite uses as column names by
     * default.
     */
    public static final String TYPE_NAME = "type";
    
    public static final String TYPE_DATE = "protectDate";
    
    public RealTimeProtectionInfo() {
        super();
    }
    
    public RealTimeProtectionInfo(VirusInfo vInfo, int type) {
        super();
        // An app counts as malware only when the scan result has a non-empty virus name.
        this.isMalware = !TextUtils.isEmpty(vInfo.mVirusName);
        this.pkgName = vInfo.mPkgName;
        this.path = vInfo.mSourceDir;
        this.name = vInfo.mLabel;
        this.virusName = vInfo.mVirusName;
        // The timestamp is taken at construction, in milliseconds since the epoch, not when the
        // row is saved.
        this.protectDate = System.currentTimeMillis();
        this.type = type;
    }
    
}
