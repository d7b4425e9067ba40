/*
 * Persists battery-mode state and charge and discharge bookkeeping through IConfig's typed getters
 * and setters, one key per value. AC and USB charging are tracked separately, each with a recorded
 * level and time plus a separate "use" level and time. Discharging has its own pair of each kind.
 * Boolean flags mark whether each recording is running or stopped and whether the charger is AC.
 * The class only stores and returns these values; callers decide their meaning and order, and
 * restoreDefault turns off just the low-power switch.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.R;

public class BatteryModeConfig extends IConfig {

    private final String PREFERENCES_BATTERY_ADD_TIME = "add_time";
    private final String PREFERENCES_BATTERY_MODE_IS_APPLY = "is_apply_mode";
    private final String PREFERENCES_POWER_LOW_TIME = "power_low_time";
    private final String PREFERENCES_POWER_LOW_SET_VALUE = "power_low_set_value";
    /**
     * Resolved from a string resource while the fields initialise. In Java that happens after
     * IConfig's constructor returns, so mContext must already be set by then.
     */
    private final String POWER_LOW_SWITCH = mContext.getString(R.string.pref_key_battery_low_setting);

    private final String PREFERENCES_BATTERY_SHOW_NOTIFICATION = "battery_show_notification";

    // 充电
    private final String PREFERENCES_CHARING_RECORD = "charing_record";
    private final String PREFERENCES_AC_CHARING_RECORD_POWER = "ac_charing_record_power";
    private final String PREFERENCES_AC_CHARING_RECORD_TIME = "ac_charing_record_time";
    private final String PREFERENCES_USB_CHARING_RECORD_POWER = "usb_charing_record_power";
    private final String PREFERENCES_USB_CHARING_RECORD_TIME = "usb_charing_record_time";
    // 放电
    private final String PREFERENCES_DISCHARING_RECORD = "discharing_record";
    private final String PREFERENCES_DISCHARING_RECORD_POWER = "discharing_record_power";
    private final String PREFERENCES_DISCHARING_RECORD_TIME = "discharing_record_time";
    // 充电充满
    private final String PREFERENCES_CHARING_RECORD_STOP = "charing_record_stop";
    private final String PREFERENCES_DISCHARING_RECORD_STOP = "discharing_record_stop";

    // 用电电量及时间
    // 充电用电
    private final String PREFERENCES_AC_CHARING_USE_RECORD_POWER = "ac_charing_use_record_power";
    private final String PREFERENCES_AC_CHARING_USE_RECORD_TIME = "ac_charing_use_record_time";

    private final String PREFERENCES_USB_CHARING_USE_RECORD_POWER = "usb_charing_use_record_power";
    private final String PREFERENCES_USB_CHARING_USE_RECORD_TIME = "usb_charing_use_record_time";

    // 放电用电
    private final String PREFERENCES_DISCHARING_USE_RECORD_POWER = "discharing_use_record_power";
    private final String PREFERENCES_DISCHARING_USE_RECORD_TIME = "discharing_use_record_time";

    private final String PREFERENCES_CHARING_PLUGGED = "charing_plugged";

    /**
     * Returns the int stored under the add-time key by setTime.
     */
    public int isAddTime() {
        return getInt(PREFERENCES_BATTERY_ADD_TIME);
    }

    public void setTime(int time) {
        setInt(PREFERENCES_BATTERY_ADD_TIME, time);
    }

    public void setModeApply(boolean value) {
        setBool(PREFERENCES_BATTERY_MODE_IS_APPLY, value);
    }

    public boolean isModeApply() {
        return getBool(PREFERENCES_BATTERY_MODE_IS_APPLY);
    }

    public void setPowerLowTime(long time) {
        setLong(PREFERENCES_POWER_LOW_TIME, time);
    }

    public long getPowerLowTime() {
        return getLong(PREFERENCES_POWER_LOW_TIME);
    }

    public int getPowerValue() {
        return getInt(PREFERENCES_POWER_LOW_SET_VALUE);
    }

    public void setPowerValue(int value) {
        setInt(PREFERENCES_POWER_LOW_SET_VALUE, value);
    }

    public void setPowerLowSwitch(boolean value) {
        // Uses the resource-derived key, so this switch is the same value the settings screen
        // reads and writes.
        setBool(POWER_LOW_SWITCH, value);
    }

    public boolean getPowerLowSwitch() {
        return getBool(POWER_LOW_SWITCH);
    }

    public void setBatteryNotice(boolean value) {
        setBool(PREFERENCES_BATTERY_SHOW_NOTIFICATION, value);
    }

    public boolean getBatteryNoticeStatus() {
        return getBool(PREFERENCES_BATTERY_SHOW_NOTIFICATION);
    }

    public void setCharingRecord(boolean value) {
        setBool(PREFERENCES_CHARING_RECORD, value);
    }

    public boolean getCharingRecord() {
        return getBool(PREFERENCES_CHARING_RECORD);
    }

    public void setAcCharingRecordPower(int value) {
        setInt(PREFERENCES_AC_CHARING_RECORD_POWER, value);
    }

    public int getAcCharingRecordPower() {
        return getInt(PREFERENCES_AC_CHARING_RECORD_POWER);
    }

    public void setAcCharingRecordTime(long value) {
        setLong(PREFERENCES_AC_CHARING_RECORD_TIME, value);
    }

    /**
     * The Long return boxes the value from getLong. Record times are stored as long, unlike the
     * int "use" times further down.
     */
    public Long getAcCharingRecordTime() {
        return getLong(PREFERENCES_AC_CHARING_RECORD_TIME);
    }

    public void setUsbCharingRecordPower(int value) {
        setInt(PREFERENCES_USB_CHARING_RECORD_POWER, value);
    }

    public int getUsbCharingRecordPower() {
        return getInt(PREFERENCES_USB_CHARING_RECORD_POWER);
    }

    public void setUsbCharingRecordTime(long value) {
        setLong(PREFERENCES_USB_CHARING_RECORD_TIME, value);
    }

    public Long getUsbCharingRecordTime() {
        return getLong(PREFERENCES_USB_CHARING_RECORD_TIME);
    }

    public void setDisCharingRecord(boolean value) {
        setBool(PREFERENCES_DISCHARING_RECORD, value);
    }

    public boolean getDisCharingRecord() {
        return getBool(PREFERENCES_DISCHARING_RECORD);
    }

    public void setDisCharingRecordPower(int value) {
        setInt(PREFERENCES_DISCHARING_RECORD_POWER, value);
    }

    public int getDisCharingRecordPower() {
        return getInt(PREFERENCES_DISCHARING_RECORD_POWER);
    }

    public void setDisCharingRecordTime(long value) {
        setLong(PREFERENCES_DISCHARING_RECORD_TIME, value);
    }

    public Long getDisCharingRecordTime() {
        return getLong(PREFERENCES_DISCHARING_RECORD_TIME);
    }

    /**
     * Stop flags are separate keys from the recording flags; changing one does not change the
     * other.
     */
    public void setCharingRecordStop(boolean value) {
        setBool(PREFERENCES_CHARING_RECORD_STOP, value);
    }

    public boolean isCharingRecordStop() {
        return getBool(PREFERENCES_CHARING_RECORD_STOP);
    }

    public void setDisCharingRecordStop(boolean value) {
        setBool(PREFERENCES_DISCHARING_RECORD_STOP, value);
    }

    public boolean isDisCharingRecordStop() {
        return getBool(PREFERENCES_DISCHARING_RECORD_STOP);
    }

    // 充电用电百分比
    public void setAcCharingUseRecordPower(int value) {
        setInt(PREFERENCES_AC_CHARING_USE_RECORD_POWER, value);
    }

    public int getAcCharingUseRecordPower() {
        return getInt(PREFERENCES_AC_CHARING_USE_RECORD_POWER);
    }

    // 充电用电时间
    public void setAcCharingUseRecordTime(int value) {
        // The time is an int here, unlike the long record times above, so the caller must pass a
        // value within int range.
        setInt(PREFERENCES_AC_CHARING_USE_RECORD_TIME, value);
    }

    public int getAcCharingUseRecordTime() {
        return getInt(PREFERENCES_AC_CHARING_USE_RECORD_TIME);
    }

    // usb充电用电百分比
    public void setUsbCharingUseRecordPower(int value) {
        setInt(PREFERENCES_USB_CHARING_USE_RECORD_POWER, value);
    }

    public int getUsbCharingUseRecordPower() {
        return getInt(PREFERENCES_USB_CHARING_USE_RECORD_POWER);
    }

    // usb充电用电时间
    public void setUsbCharingUseRecordTime(int value) {
        setInt(PREFERENCES_USB_CHARING_USE_RECORD_TIME, value);
    }

    public int getUsbCharingUseRecordTime() {
        return getInt(PREFERENCES_USB_CHARING_USE_RECORD_TIME);
    }

    // 放电用电百分比
    public void setDisCharingUseRecordPower(int value) {
        setInt(PREFERENCES_DISCHARING_USE_RECORD_POWER, value);
    }

    public int getDisCharingUseRecordPower() {
        return getInt(PREFERENCES_DISCHARING_USE_RECORD_POWER);
    }

    // 放电用电时间
    public void setDisCharingUseRecordTime(int value) {
        setInt(PREFERENCES_DISCHARING_USE_RECORD_TIME, value);
    }

    public int getDisCharingUseRecordTime() {
        return getInt(PREFERENCES_DISCHARING_USE_RECORD_TIME);
    }

    // 是否通过交流电充电
    public void setPluggedByAc(boolean value) {
        // A single flag: false does not tell USB apart from any other state.
        setBool(PREFERENCES_CHARING_PLUGGED, value);
    }

    public boolean isPluggedByAc() {
        return getBool(PREFERENCES_CHARING_PLUGGED);
    }

    /**
     * Resets only the low-power switch; recorded levels, times and the value set by setPowerValue
     * are kept.
     */
    public void restoreDefault() {
        setPowerLowSwitch(false);
    }

}
