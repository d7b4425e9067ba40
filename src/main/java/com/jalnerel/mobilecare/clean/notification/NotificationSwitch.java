package com.jalnerel.mobilecare.clean.notification;

import com.jalnerel.mobilecare.storage.BasePrefs;

/**
 * The notification cleaner's on/off switch, kept in the app's preferences. Off until the user turns
 * it on in NotifySetActivity.
 */
public class NotificationSwitch extends BasePrefs {
    private static final String ENABLED_KEY = "notification_clean_enabled";
    private static NotificationSwitch instance;

    private NotificationSwitch() {
        super("notification_clean");
    }

    public static synchronized NotificationSwitch getInstance() {
        if (instance == null) {
            instance = new NotificationSwitch();
        }
        return instance;
    }

    public boolean isEnabled() {
        return getBoolean(ENABLED_KEY);
    }

    public void setEnabled(boolean enabled) {
        putBoolean2(ENABLED_KEY, enabled);
    }
}
