/*
 * Posts a one-off battery reminder with the default sound that opens BatteryMainActivity when
 * tapped. MainNotificationManager uses it when the battery reaches full. Setup runs from the base
 * constructor, so each new instance is configured before showBatteryText can be called.
 */
package com.jalnerel.mobilecare.notification;

import android.app.Notification;
import android.content.Intent;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryMainActivity;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.util.AppEnv;

public class BatteryNotification extends BaseNotification {
    @Override
    protected void setupNotification() {
        setNotificationId(R.drawable.notification_remind_icon);
        setLayoutId(R.layout.base_notification);

        super.setupNotification();

        Intent intent = new Intent(AppEnv.getContext(), BatteryMainActivity.class);
        // CLEAR_TOP brings an existing BatteryMainActivity to the front instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        builder.setContentIntent(intent);
        // addDefaults ORs into the defaults, so the sound is added on top of any defaults already
        // set.
        builder.addDefaults(Notification.DEFAULT_SOUND);
        switch (StartupSettings.getInstance().getLaunchCount()) {
            case 0:
                builder.setIcon(R.drawable.notification_small_icon);
                break;
            case 2:
                builder.setIcon(R.drawable.scan_result);
                break;
            default:
                builder.setIcon(R.drawable.notification_small_icon);
                break;
        }
    }

    public void showBatteryText(String message) {
        super.updateText(message);
    }
}
