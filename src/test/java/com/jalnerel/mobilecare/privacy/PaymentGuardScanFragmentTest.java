package com.jalnerel.mobilecare.privacy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.storage.PaymentGuardConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The payment guard's scan panel: it slides up, runs the four payment scans and, when the scan
 * ends without the user stopping it, turns the payment guard on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentGuardScanFragmentTest {

    @Test
    public void finishedScanTurnsThePaymentGuardOn() throws Exception {
        PaymentGuardConfig config = PaymentGuardConfig.getInstance();
        config.setPaymentGuardEnabled(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PaymentGuardScanFragment panel = new PaymentGuardScanFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, panel).commitNow();

        for (int i = 0; i < 300 && !config.isPaymentGuardEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }

        assertTrue(config.isPaymentGuardEnabled());
        assertFalse(panel.pendingScan);
    }
}
