package com.jalnerel.mobilecare.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnerel.mobilecare.helper.DeviceId;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The install referrer Google Play broadcasts after an install reaches the manifest's receiver,
 * which keeps the campaign it names for the install report; the report (sent by the timer the
 * referrer starts) reaches the statistics server with it and is marked sent by the server's "ok".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtmSourceReceiverTest {

    @Test
    public void theInstallReferrersCampaignGoesWithTheInstallReport() {
        StubServer server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String referrer = "utm_source%3Dnewsletter%26utm_medium%3Demail%26other%3Dx";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();

        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        assertEquals(referrer, config.getUtmRefer());
        assertEquals("newsletter", config.getUtmSource());

        InstallTracker.sendInstallData();
        java.util.List<?> reports = (java.util.List<?>) server.table("stats").get(DeviceId.getDeviceId() + "/install");
        assertNotNull(reports);
        assertEquals("newsletter", ((java.util.Map<?, ?>) reports.get(0)).get("utm_source"));
        assertEquals("ok", config.getGaResponse());
    }
}
