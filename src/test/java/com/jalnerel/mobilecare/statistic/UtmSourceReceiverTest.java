package com.jalnerel.mobilecare.statistic;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The install referrer Google Play broadcasts after an install reaches the manifest's receiver,
 * which keeps the campaign it names for the install report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtmSourceReceiverTest {

    @Test
    public void theInstallReferrersCampaignIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        String referrer = "utm_source%3Dnewsletter%26utm_medium%3Demail%26other%3Dx";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();

        AnalyticsTrackerConfig config = AnalyticsTrackerConfig.getInstance();
        assertEquals(referrer, config.getUtmRefer());
        assertEquals("newsletter", config.getUtmSource());
    }
}
