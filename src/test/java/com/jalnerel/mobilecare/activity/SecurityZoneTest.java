package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.config.BrowserProtectionManager;
import com.jalnerel.mobilecare.config.PaymentGuardSettings;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The security center lists each protection that is off with the screen that turns it on: a
 * chosen entry opens that screen, and a protection turned on leaves the list when the center is
 * shown again. The anti-phishing switch stays off for a free account.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityZoneTest {

    static boolean lists(SecurityZoneActivity screen, Class<?> target) {
        for (ZoneItemInfo item : screen.securityItems) {
            if (item.targetActivity == target) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void entryOpensItsScreenAndLeavesOnceOn() {
        PaymentGuardSettings.getInstance().setEnabled(false);
        ActivityController<SecurityZoneActivity> controller = Robolectric.buildActivity(SecurityZoneActivity.class).setup();
        SecurityZoneActivity screen = controller.get();
        assertTrue(lists(screen, PaymentGuardActivity.class));

        int position = 0;
        while (screen.securityItems.get(position).targetActivity != PaymentGuardActivity.class) {
            position++;
        }
        screen.findViewById(com.jalnerel.mobilecare.R.id.security_zone_header).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.onItemClick(null, null, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(PaymentGuardActivity.class.getName(), opened.getComponent().getClassName());

        PaymentGuardSettings.getInstance().setEnabled(true);
        controller.pause().resume();
        assertFalse(lists(screen, PaymentGuardActivity.class));
    }

    @Test
    public void freeAccountCannotTurnAntiPhishingOn() throws Exception {
        PaymentGuardTest.forgetAccountTypeHelperState();
        new AccountManagerConfig().setAccountType(0);
        BrowserProtectionManager.getInstance().setEnabled(false);
        AntiPhishingActivity screen = Robolectric.buildActivity(AntiPhishingActivity.class).setup().get();

        screen.findViewById(com.jalnerel.mobilecare.R.id.antiphishing_status_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BrowserProtectionManager.getInstance().isEnabled());
        assertEquals("At risk",
                ((android.widget.TextView) screen.findViewById(com.jalnerel.mobilecare.R.id.antiphishing_status_description))
                        .getText().toString());
    }

    /**
     * The center's surfing guard tile opens its screen, which switches the surfing guard: turned
     * off (after the confirmation) the center lists it; a free account's anti-phishing stays off.
     */
    @Test
    public void surfingGuardScreenSwitchesTheSurfingGuard() throws Exception {
        PaymentGuardTest.forgetAccountTypeHelperState();
        new AccountManagerConfig().setAccountType(0);
        ActivityController<SecurityZoneActivity> center = Robolectric.buildActivity(SecurityZoneActivity.class).setup();
        assertFalse(lists(center.get(), SurfingProtectionActivity.class));
        center.get().findViewById(com.jalnerel.mobilecare.R.id.security_zone_sg_container).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SurfingProtectionActivity guard = Robolectric.buildActivity(SurfingProtectionActivity.class, opened).setup().get();
        ToggleButton toggle = (ToggleButton) guard.findViewById(com.jalnerel.mobilecare.R.id.security_toggle);
        assertTrue("the guard reads on", toggle.isChecked());

        toggle.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.jalnerel.mobilecare.R.id.second_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(toggle.isChecked());
        center.pause().resume();
        assertTrue("the center lists the guard", lists(center.get(), SurfingProtectionActivity.class));

        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertFalse("anti-phishing stays off", BrowserProtectionManager.getInstance().isAntiPhishingEnabled());
    }
}
