package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.customview.FreeRockToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older anti-theft home (PhoneProtectActivity) on the built anti-theft: its switch shows the
 * declaration, then the anti-theft password screen sets the password, and protection is on for
 * LockScreenService; switched again, the password turns it off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneProtectTest {

    @Test
    public void switchSetsThePasswordAndTurnsAntiTheftOnThenOff() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ActivityController<PhoneProtectActivity> home = Robolectric.buildActivity(PhoneProtectActivity.class).setup();
        FreeRockToggleButton toggle = home.get().findViewById(R.id.phone_protect_switch);
        home.get().findViewById(R.id.layout_switch).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_use_tip).performClick();

        Intent setup = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        AntitheftPasswordActivity password = Robolectric.buildActivity(AntitheftPasswordActivity.class, setup).setup().get();
        password.onPasswordEntered("2468");
        password.onPasswordEntered("2468");
        assertEquals(Activity.RESULT_OK, shadowOf(password).getResultCode());
        shadowOf(home.get()).receiveResult(setup, Activity.RESULT_OK, null);
        assertTrue(new AntiTheftConfig().isEnabled());
        assertTrue(toggle.isChecked());

        // The setup offered the e-mail binding next (a plain start, no result awaited).
        assertEquals(AntiTheftBindEmailActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A tap reaches the switch's listener without its slide thread, as the row's click does.
        home.get().findViewById(R.id.layout_switch).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult verify = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(AntitheftPasswordActivity.class.getName(), verify.intent.getComponent().getClassName());
        assertEquals(2, verify.requestCode);
        AntitheftPasswordActivity check = Robolectric.buildActivity(AntitheftPasswordActivity.class, verify.intent).setup().get();
        check.onPasswordEntered("2468");
        shadowOf(home.get()).receiveResult(verify.intent, shadowOf(check).getResultCode(), null);
        assertFalse(new AntiTheftConfig().isEnabled());
        assertFalse(toggle.isChecked());
    }
}
