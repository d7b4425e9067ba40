package com.jalnerel.mobilecare.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The persistent notification leads to the main hub; plugging in makes its charging receiver post
 * the battery notification (MainNotificationManager), which leads to the battery screen while the
 * phone charges and, once unplugged, to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNotificationTest {

    static String target(Application app) {
        return target(app, R.drawable.ic_power_system);
    }

    static String target(Application app, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(id);
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getShortClassName();
    }

    @Test
    public void chargingLeadsToTheBatteryScreenAndUnpluggingToTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MobileCareService.class).create();
        assertEquals(".activity.NewMainActivity", target(app));

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals(".activity.BatteryMainActivity", target(app, R.drawable.logo));

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals(".activity.MainActivity", target(app, R.drawable.logo));
    }

    @Test
    public void theNotificationsPostedHaveAChannel() {
        Application app = RuntimeEnvironment.getApplication();
        MobileCareNotification notification = new MobileCareNotification();
        notification.setNotifyId(1);
        notification.setIcon(R.drawable.ic_status_bar);
        notification.updateNotify();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(shadowOf(nm).getNotification(1).getChannelId()));
    }
}
