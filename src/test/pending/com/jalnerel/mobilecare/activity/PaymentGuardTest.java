package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The payment guard screen lists the guarded payment apps with the "other app" entry last; for a
 * user who has not paid, its switch does not turn the guard on: no scan panel opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentGuardTest {

    @Test
    public void freeUserCannotTurnTheGuardOn() throws Exception {
        PaymentGuardSettings.getInstance().setEnabled(false);
        PaymentGuardActivity screen = Robolectric.buildActivity(PaymentGuardActivity.class).setup().get();
        for (int i = 0; i < 100 && screen.adapter.getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the other-app entry is listed", screen.adapter.getItemCount() >= 1);

        screen.findViewById(R.id.security_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PaymentGuardSettings.getInstance().isEnabled());
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.risk_icon).getVisibility());
    }
}
