package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.notification.MainNotificationManager;

/**
 * Follows the switch of BatteryTipActivity: on, the persistent notification is registered again
 * and the icon-style options slide in; off, it stops listening and the options slide out.
 */
class NotificationSwitchHandler extends Handler {
    final BatteryTipActivity activity;

    NotificationSwitchHandler(BatteryTipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        MainNotificationManager manager = MainNotificationManager.getInstance(activity);
        if (activity.notificationSwitch.isChecked()) {
            manager.register();
            manager.refresh(true);
            activity.slideInPanel();
        } else {
            manager.unregister();
            manager.stopListening();
            activity.slideOutPanel();
        }
    }
}
