package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnerel.mobilecare.activity.MainActivity;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.update.UpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

/**
 * The update check the service runs when Wi-Fi comes up: a newer release on the update server,
 * found while the app is not in front, is announced by a notification that opens the app, and the
 * main screen then offers it in the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {

    /** The notification id the update check's later prompt is posted under (AppUpdateCheck). */
    private static final int LATER_PROMPT = 2130837866;

    @Test
    public void aNewerReleaseFoundOnWifiIsAnnouncedAndOfferedWhenTheAppOpens() throws Exception {
        Map<String, Object> release = StubServer.start().table("app_release");
        release.put("version", 7);
        release.put("min", 0);
        release.put("tip", "Version 7\\n\\nFaster scans");
        release.put("package", "package".getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MobileCareService.class).create();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(LATER_PROMPT) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notice = shadowOf(nm).getNotification(LATER_PROMPT);
        assertNotNull("the update is announced", notice);
        assertEquals(".activity.WelcomeActivity",
                shadowOf(notice.contentIntent).getSavedIntent().getComponent().getShortClassName());

        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(".activity.UpgradeActivity", offer.getComponent().getShortClassName());
        assertEquals(StubServer.baseUrl() + "/update/app/7.apk", offer.getStringExtra("update_download_url"));
    }

    /** The update feed is kept two hours from its download, however often the checks read it. */
    @Test
    public void theUpdateFeedIsAskedForAgainTwoHoursAfterItsDownload() throws Exception {
        Map<String, Object> release = StubServer.start().table("app_release");
        release.put("version", 6);
        release.put("min", 0);
        UpdateManager.clearCache();
        assertEquals(6, UpdateManager.fetchUpdateInfo(false).getInfo().getUpdateInfo().getMaxVersion());

        release.put("version", 7);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(90));
        assertEquals(6, UpdateManager.fetchUpdateInfo(false).getInfo().getUpdateInfo().getMaxVersion());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        assertEquals(7, UpdateManager.fetchUpdateInfo(false).getInfo().getUpdateInfo().getMaxVersion());
    }
}
