/*
 * Persists one battery-saving mode as a row of the battery_mode table through ORMLite. It holds
 * brightness, screen timeout and volume settings, each paired with its own boolean status column,
 * plus airplane, mobile data, Wi-Fi, auto-sync and Bluetooth switches. Tag name, description and
 * the checked flag hold how the mode is shown and whether it is selected in a list. Plain getters
 * and setters move each value between callers and the private fields, which ORMLite reads and
 * writes under the column names given in the annotations.
 */
package com.jalnerel.mobilecare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "battery_mode")
public class BatteryMode
{
    /**
     * Generated by ORMLite when the row is created; it has no getter or setter, so only toString
     * exposes it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /** 屏幕亮度百分比*/
    @DatabaseField(columnName = "bright_percentage")
    private int mBrightPercentage;
    /**
     * A separate column from the percentage; the setters never change one when the other is set.
     */
    @DatabaseField(columnName = "bright_percentage_status")
    private boolean mBrightPercentageStatus;
    /** 灭屏超时时间*/
    @DatabaseField(columnName = "timeout")
    private int mTimeout;
    /**
     * Stored apart from mTimeout in the same way as the brightness status.
     */
    @DatabaseField(columnName = "timeout_status")
    private boolean mTimeoutStatus;
    /** 飞行模式*/
    @DatabaseField(columnName = "airplane")
    private boolean mAirplane;
    /** 移动数据*/
    @DatabaseField(columnName = "mobile_data")
    private boolean mMobileData;
    /** 声音状态*/
    @DatabaseField(columnName = "volume")
    private int mVolume;
    /** 声音设置的状态*/
    @DatabaseField(columnName = "volume_status")
    private boolean mVolumeStatus;
    /** 模式名称*/
    @DatabaseField(columnName = "mode_name")
    private String mModeName;
    /** Wi-Fi*/
    @DatabaseField(columnName = "wifi")
    private boolean mWifi;
    /** 自动同步*/
    @DatabaseField(columnName = "autosync")
    private boolean mAutoSync;
    /** 蓝牙*/
    @DatabaseField(columnName = "bluetooth")
    private boolean mBlueTooth;

    // The mode's display name, description and selection in the mode list.
    @DatabaseField(columnName = "mode_tag_name")
    private String mModeTagName;
    @DatabaseField(columnName = "mode_description")
    private String mModeDescription;
    @DatabaseField(columnName = "checked")
    private boolean mChecked;
    

    /**
     * The tag name, description and checked accessors below do no checks and store values exactly
     * as given.
     */
    public String getModeTagName()
    {
        return mModeTagName;
    }

    public void setModeTagName(String modeTagName)
    {
        mModeTagName = modeTagName;
    }

    public String getModeDescription()
    {
        return mModeDescription;
    }

    public void setModeDescription(String modeDescription)
    {
        mModeDescription = modeDescription;
    }

    public boolean isChecked()
    {
        return mChecked;
    }

    public void setChecked(boolean checked)
    {
        mChecked = checked;
    }

    public int getBrightPercentage()
    {
        return mBrightPercentage;
    }
    
    /**
     * No range check is made, so any int is stored and saved as the percentage.
     */
    public void setBrightPercentage(int brightPercentage)
    {
        this.mBrightPercentage = brightPercentage;
    }
    
    public int getTimeout()
    {
        return mTimeout;
    }
    
    /**
     * Stored as given; nothing here converts or limits the value.
     */
    public void setTimeout(int timeout)
    {
        this.mTimeout = timeout;
    }
    
    public boolean isAirplane()
    {
        return mAirplane;
    }
    
    public void setAirplane(boolean airplane)
    {
        this.mAirplane = airplane;
    }
    
    public boolean isMobileData()
    {
        return mMobileData;
    }
    
    public void setMobileData(boolean mobileData)
    {
        this.mMobileData = mobileData;
    }
    
    public int getVolume()
    {
        return mVolume;
    }
    
    /**
     * Stored as given with no range check, like brightness and timeout.
     */
    public void setVolume(int volume)
    {
        this.mVolume = volume;
    }
    
    public String getModeName()
    {
        return mModeName;
    }
    
    public void setModeName(String modeName)
    {
        this.mModeName = modeName;
    }
    
    public boolean isWifi()
    {
        return mWifi;
    }
    
    public void setWifi(boolean wifi)
    {
        this.mWifi = wifi;
    }
    
    public boolean isAutoSync()
    {
        return mAutoSync;
    }
    
    public void setAutoSync(boolean autoSync)
    {
        this.mAutoSync = autoSync;
    }
    
    /**
     * The getter for mBlueTooth is named ismBlueTooth while its setter is setBlueTooth, so callers
     * must use these exact names.
     */
    public boolean ismBlueTooth()
    {
        return mBlueTooth;
    }
    
    public void setBlueTooth(boolean blueTooth)
    {
        this.mBlueTooth = blueTooth;
    }
    
    
    /**
     * These status accessors read and write the flags kept beside brightness, timeout and volume.
     */
    public boolean isBrightPercentageStatus()
    {
        return mBrightPercentageStatus;
    }

    public void setBrightPercentageStatus(boolean brightPercentageStatus)
    {
        this.mBrightPercentageStatus = brightPercentageStatus;
    }

    public boolean isTimeoutStatus()
    {
        return mTimeoutStatus;
    }

    public void setTimeoutStatus(boolean timeoutStatus)
    {
        this.mTimeoutStatus = timeoutStatus;
    }

    public boolean isVolumeStatus()
    {
        return mVolumeStatus;
    }

    public void setVolumeStatus(boolean volumeStatus)
    {
        this.mVolumeStatus = volumeStatus;
    }

    /**
     * Lists id, name and each setting with its status, but not tag name, description or checked;
     * output begins with a comma.
     */
    public String toString(){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(",id").append(this.id);
        strBuilder.append(", mModeName=").append(mModeName);
        strBuilder.append(", mBrightPercentage=").append(mBrightPercentage);
        strBuilder.append(", mBrightPercentageStatus=").append(mBrightPercentageStatus);
        
        strBuilder.append(",mTimeout=").append(mTimeout);
        strBuilder.append(",mTimeoutStatus=").append(mTimeoutStatus);
        
        strBuilder.append(", mAirplane=").append(mAirplane);
        strBuilder.append(",mMobileData=").append(mMobileData);
        strBuilder.append(", mVolume=").append(mVolume);
        strBuilder.append(",mVolumeStatus=").append(mVolumeStatus);
        
        strBuilder.append(",mWifi=").append(mWifi);
        strBuilder.append(",mAutoSync=").append(mAutoSync);
        strBuilder.append(",mBlueTooth=").append(mBlueTooth);
        return strBuilder.toString();
    }
  
}
