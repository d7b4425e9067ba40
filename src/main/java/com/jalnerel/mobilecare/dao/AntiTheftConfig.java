/*
 * Holds the anti-theft protection switch, the lock-screen switch and the time a location was last
 * sent, all in IConfig preferences. Turning protection on or off goes through setAntiTheftStatus,
 * which also resets the lock-screen switch and notifies listeners.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.message.SystemMessage;

public class AntiTheftConfig extends IConfig {

    /**防盗保护开关*/
    private final String PREFERENCES_ISOPEN_ANTI_THEFT = "preferences_anti_theft_isopen";

    /**防盗保护—锁屏开关*/
    private final String PREFERENCES_LOCK_SCREEN = "preferences_anti_theft_lock_screen";

    /**上次发送位置（ms）*/
    private final String PREFERENCES_LAST_SEND_LOCATION_TIME = "preferences_last_send_location_time";

    public boolean isOpenAntiTheft(){
        return getBool(PREFERENCES_ISOPEN_ANTI_THEFT);
    }

    public void setAntiTheftStatus(boolean isOpen){
        // Both keys are written in one commit, so every change to protection also clears the
        // lock-screen flag.
        boolean saved = db.edit()
                .putBoolean(PREFERENCES_ISOPEN_ANTI_THEFT, isOpen)
                .putBoolean(PREFERENCES_LOCK_SCREEN, false)
                .commit();
        // ANTI_THEFT_CHANGE is broadcast only when the commit reports success.
        if(saved){
            SystemMessage.getInstance().send(SystemMessage.ANTI_THEFT_CHANGE);
        }
    }

    public boolean isLockScreen(){
        return getBool(PREFERENCES_LOCK_SCREEN);
    }

    public void setLockScreenStatus(boolean isOpen){
        setBool(PREFERENCES_LOCK_SCREEN, isOpen);
    }

    public long getLastSendLocationTime(){
        return getLong(PREFERENCES_LAST_SEND_LOCATION_TIME);
    }

    public void sendLocation(){
        // Only stores the current time in milliseconds as the last send time; nothing is sent
        // here.
        setLong(PREFERENCES_LAST_SEND_LOCATION_TIME, System.currentTimeMillis());
    }

    public void restoreDefault(){
        setAntiTheftStatus(false);
    }
}
