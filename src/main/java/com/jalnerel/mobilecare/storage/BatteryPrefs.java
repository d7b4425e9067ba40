/*
 * Reads and writes battery settings and measurements through the inherited BasePrefs get and put
 * helpers, with one key per value. Charging and discharging data are kept as power/time pairs,
 * separately for AC charging, USB charging and discharging, in two groups: the record keys and the
 * use keys. The reminder and notify switches take their keys from string resources at call time.
 * Every other key is a fixed string field.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.R;

public class BatteryPrefs extends BasePrefs {

    /**
     * Each key string is the name under which a value is persisted, so changing one leaves values
     * already stored under the old name unread.
     */
    private final String addTimeKey = "add_time";
    private final String applyModeKey = "is_apply_mode";
    private final String powerLowTimeKey = "power_low_time";
    private final String powerLowSetValueKey = "power_low_set_value";
    private final String batteryLowSettingKey = "battery_low_setting";
    private final String batteryNotifyKey = "battery_show_notification";

    /**
     * The charging record flag is its own key. The AC and USB record pairs that follow have
     * separate keys, so the flag and the pairs are written independently.
     */
    private final String chargingRecordKey = "charing_record";

    private final String acChargingRecordPowerKey = "ac_charing_record_power";
    private final String acChargingRecordTimeKey = "ac_charing_record_time";

    private final String usbChargingRecordPowerKey = "usb_charing_record_power";
    private final String usbChargingRecordTimeKey = "usb_charing_record_time";

    private final String dischargingRecordKey = "discharing_record";

    private final String dischargingRecordPowerKey = "discharing_record_power";
    private final String dischargingRecordTimeKey = "discharing_record_time";

    /**
     * The stop flags are separate keys from the record flags, so a record flag and its stop flag
     * can both be true at once.
     */
    private final String chargingRecordStopKey = "charing_record_stop";
    private final String dischargingRecordStopKey = "discharing_record_stop";

    /**
     * The use power and time values are stored as ints, unlike the record times, which are longs.
     */
    private final String acChargingUsePowerKey = "ac_charing_use_record_power";
    private final String acChargingUseTimeKey = "ac_charing_use_record_time";

    private final String usbChargingUsePowerKey = "usb_charing_use_record_power";
    private final String usbChargingUseTimeKey = "usb_charing_use_record_time";

    private final String dischargingUsePowerKey = "discharing_use_record_power";
    private final String dischargingUseTimeKey = "discharing_use_record_time";

    private final String chargingPluggedKey = "charing_plugged";

    private final String batteryIsFirstKey = "battery_is_first";
    private final String batteryIsChargingKey = "battery_is_charging";
    private final String batteryPowerPercentKey = "battery_power_percent";

    /**
     * The charging flag changes only through setBatteryCharging. Nothing here derives it from the
     * plugged flag or the percent.
     */
    public boolean isBatteryCharging() {
        return getBoolean(batteryIsChargingKey);
    }

    public void setBatteryCharging(boolean flag) {
        putBoolean2(batteryIsChargingKey, flag);
    }

    /**
     * The percent is kept as a string, so callers format and parse it themselves.
     */
    public String getBatteryPowerPercent() {
        return getString(batteryPowerPercentKey);
    }

    public void setBatteryPowerPercent(String percent) {
        putString2(batteryPowerPercentKey, percent);
    }

    public boolean isBatteryFirst() {
        return getBoolean(batteryIsFirstKey);
    }

    public void setBatteryFirst(boolean flag) {
        putBoolean2(batteryIsFirstKey, flag);
    }

    public int getAddTime() {
        return getInt(addTimeKey);
    }

    public void setAddTime(int time) {
        putInt2(addTimeKey, time);
    }

    public void setApplyMode(boolean flag) {
        putBoolean2(applyModeKey, flag);
    }

    public void setPowerLowTime(long time) {
        putLong2(powerLowTimeKey, time);
    }

    public long getPowerLowTime() {
        return getLong(powerLowTimeKey);
    }

    public int getPowerLowSetValue() {
        return getInt(powerLowSetValueKey);
    }

    public void setBatteryLowSetting(boolean flag) {
        putBoolean2(batteryLowSettingKey, flag);
    }

    public boolean isBatteryLowSetting() {
        return getBoolean(batteryLowSettingKey);
    }

    public void setBatteryShowNotification(boolean flag) {
        putBoolean2(batteryNotifyKey, flag);
    }

    public boolean isBatteryShowNotification() {
        return getBoolean(batteryNotifyKey);
    }

    public void setChargingRecord(boolean flag) {
        putBoolean2(chargingRecordKey, flag);
    }

    public boolean isChargingRecord() {
        return getBoolean(chargingRecordKey);
    }


    /**
     * Record power values are ints and record times are longs. Each source (AC, USB, discharging)
     * keeps its own pair, so writing one source's record never overwrites another's.
     */
    public void setAcChargingRecordPower(int power) {
        putInt2(acChargingRecordPowerKey, power);
    }

    public int getAcChargingRecordPower() {
        return getInt(acChargingRecordPowerKey);
    }

    public void setAcChargingRecordTime(long time) {
        putLong2(acChargingRecordTimeKey, time);
    }

    /**
     * Returned as Long while setAcChargingRecordTime takes a long. The USB and discharging record
     * time getters follow the same pattern.
     */
    public Long getAcChargingRecordTime() {
        return getLong(acChargingRecordTimeKey);
    }

    public void setUsbChargingRecordPower(int power) {
        putInt2(usbChargingRecordPowerKey, power);
    }

    public int getUsbChargingRecordPower() {
        return getInt(usbChargingRecordPowerKey);
    }

    public void setUsbChargingRecordTime(long time) {
        putLong2(usbChargingRecordTimeKey, time);
    }

    public Long getUsbChargingRecordTime() {
        return getLong(usbChargingRecordTimeKey);
    }

    public void setDischargingRecord(boolean flag) {
        putBoolean2(dischargingRecordKey, flag);
    }

    public boolean isDischargingRecord() {
        return getBoolean(dischargingRecordKey);
    }

    public void setDischargingRecordPower(int power) {
        putInt2(dischargingRecordPowerKey, power);
    }

    public int getDischargingRecordPower() {
        return getInt(dischargingRecordPowerKey);
    }

    public void setDischargingRecordTime(long time) {
        putLong2(dischargingRecordTimeKey, time);
    }

    public Long getDischargingRecordTime() {
        return getLong(dischargingRecordTimeKey);
    }

    public void setChargingRecordStop(boolean flag) {
        putBoolean2(chargingRecordStopKey, flag);
    }

    public boolean isChargingRecordStop() {
        return getBoolean(chargingRecordStopKey);
    }

    public void setDischargingRecordStop(boolean flag) {
        putBoolean2(dischargingRecordStopKey, flag);
    }

    public boolean isDischargingRecordStop() {
        return getBoolean(dischargingRecordStopKey);
    }

    /**
     * Power and time of a pair are written by separate calls. Nothing here updates them together,
     * so a reader can see one half changed before the other.
     */
    public void setAcChargingUsePower(int power) {
        putInt2(acChargingUsePowerKey, power);
    }


    public int getAcChargingUsePower() {
        return getInt(acChargingUsePowerKey);
    }

    /**
     * Use times are ints, so a caller holding a long duration must narrow it before storing.
     */
    public void setAcChargingUseTime(int time) {
        putInt2(acChargingUseTimeKey, time);
    }

    public int getAcChargingUseTime() {
        return getInt(acChargingUseTimeKey);
    }

    public void setUsbChargingUsePower(int power) {
        putInt2(usbChargingUsePowerKey, power);
    }

    public int getUsbChargingUsePower() {
        return getInt(usbChargingUsePowerKey);
    }

    public void setUsbChargingUseTime(int time) {
        putInt2(usbChargingUseTimeKey, time);
    }

    public int getUsbChargingUseTime() {
        return getInt(usbChargingUseTimeKey);
    }

    public void setDischargingUsePower(int power) {
        putInt2(dischargingUsePowerKey, power);
    }

    public int getDischargingUsePower() {
        return getInt(dischargingUsePowerKey);
    }

    public void setDischargingUseTime(int time) {
        putInt2(dischargingUseTimeKey, time);
    }

    public int getDischargingUseTime() {
        return getInt(dischargingUseTimeKey);
    }

    /**
     * The plugged state is a separate key from isBatteryCharging, so the two can disagree until
     * both are written.
     */
    public void setChargingPlugged(boolean plugged) {
        putBoolean2(chargingPluggedKey, plugged);
    }

    public boolean isChargingPlugged() {
        return getBoolean(chargingPluggedKey);
    }

    public void disableBatteryLowSetting() {
        setBatteryLowSetting(false);
    }

    public void setBatteryReminderEnabled(boolean reminder) {
        // The key is resolved from resources on every call, so it is always the same key that
        // isBatteryReminderEnabled reads.
        String key = appContext.getString(R.string.key_battery_manager_reminder_checkbox);
        putBoolean2(key, reminder);
    }

    public boolean isBatteryReminderEnabled() {
        String key = appContext.getString(R.string.key_battery_manager_reminder_checkbox);
        // A missing key gets getBoolean's default here, not an explicit true as isWifiOpenChecked
        // uses.
        return getBoolean(key);
    }

    public boolean isBatteryNotifyEnabled() {
        // The notify switch has its own resource key, independent of the reminder switch.
        String key = appContext.getString(R.string.key_battery_manager_notify_checkbox);
        return getBoolean(key);
    }

    public void setBatteryNotifyEnabled(boolean reminder) {
        String key = appContext.getString(R.string.key_battery_manager_notify_checkbox);
        putBoolean2(key, reminder);
    }
}
