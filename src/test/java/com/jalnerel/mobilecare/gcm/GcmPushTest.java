package com.jalnerel.mobilecare.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PaymentPremiumActivity;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.GcmPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A GCM push reaches the app's receiver, which hands it to GcmIntentService: a free-trial push
 * decides whether the premium screen offers its trial (once push is usable), and a custom message
 * is posted as a notification opening its link while no account is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    private static void push(String type, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("type", type).putExtra("value", value);
        new GcmBroadcastReceiver().onReceive(app, received);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    @Test
    public void freeTrialPushSwitchesThePremiumScreensTrial() {
        GcmPrefs prefs = new GcmPrefs();
        prefs.setCanUseGcm(true);

        push(GcmIntentService.TYPE_FREE_TRIAL, "0");
        PaymentPremiumActivity screen = Robolectric.buildActivity(PaymentPremiumActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.left_button).getVisibility());

        push(GcmIntentService.TYPE_FREE_TRIAL, "1");
        screen = Robolectric.buildActivity(PaymentPremiumActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.left_button).getVisibility());
    }

    @Test
    public void customMessageIsPostedWhileSignedOut() {
        AccountPreferences.getInstance().logout();

        push(GcmIntentService.TYPE_CUSTOM_AD, "New version|Security got better|http://127.0.0.1:38517/news");

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(R.drawable.view_uri);
        assertNotNull(posted);
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:38517/news"), open.getData());
    }
}
