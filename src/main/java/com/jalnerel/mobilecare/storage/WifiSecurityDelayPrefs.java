/*
 * Stores a Wi-Fi security delay flag with its start time, plus a check setting. Expiry compares
 * the stored time with the current clock, and changing the check setting also broadcasts it on
 * EventBus.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.message.EventBus;

public class WifiSecurityDelayPrefs extends BasePrefs {

    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000. This fits the int arithmetic
     * before it is widened to long.
     */
    private final long delay = 3 * 24 * 60 * 60 * 1000;
    private final String delayTag = "wifi_security_delayed_tag";
    private final String lastTime = "wifi_security_delayed_last_time";

    private final String checkKey = "is_wifi_open_the_check";

    public void setWifiSecurityDelayed(boolean delay) {
        putBoolean2(delayTag, delay);
    }

    public boolean isWifiSecurityDelayed() {
        return getBoolean(delayTag);
    }

    public void setWifiSecurityDelayedLastTime(long time) {
        putLong2(lastTime, time);
    }

    public long getWifiSecurityDelayedLastTime() {
        return getLong(lastTime);
    }

    public boolean isWifiSecurityDelayExpired() {
        long delayedTime = getWifiSecurityDelayedLastTime();
        long now = System.currentTimeMillis();
        // The comparison is strict, so exactly three days after the stored time is not yet
        // expired.
        return now - delayedTime > delay;
    }

    public void setWifiOpenChecked(boolean check) {
        putBoolean2(checkKey, check);
        EventBus.getInstance().sendActionWithBooleanExtra(EventBus.wifiSecurityChangedAction, "param1", check);
    }

    /**
     * Defaults to true when the key was never written.
     */
    public boolean isWifiOpenChecked() {
        return prefs.getBoolean(checkKey, true);
    }
}
