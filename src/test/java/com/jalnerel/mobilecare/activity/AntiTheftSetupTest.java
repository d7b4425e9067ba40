package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.preference.AntiTheftPreferenceActivity;
import com.jalnerel.mobilecare.receiver.MobileCareDeviceAdmin;
import com.jalnerel.mobilecare.storage.AntiTheftPassStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Setting anti-theft up: its switch asks for a new password twice (two different entries store
 * nothing), which turns protection on and offers the email binding; the settings screen then asks
 * the system to make MobileCareDeviceAdmin the device administrator.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiTheftSetupTest {

    @Test
    public void passwordEnteredTwiceTurnsProtectionOnAndTheDeviceAdminIsAsked() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AntiTheftActivity> home = Robolectric.buildActivity(AntiTheftActivity.class).setup();
        home.get().findViewById(R.id.work_toggle).performClick();
        Intent ask = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(AntitheftPasswordActivity.class.getName(), ask.getComponent().getClassName());

        AntitheftPasswordActivity mistyped = Robolectric.buildActivity(AntitheftPasswordActivity.class, ask).setup().get();
        mistyped.onPasswordEntered("2468");
        mistyped.onPasswordEntered("1357");
        assertFalse(mistyped.isFinishing());
        assertFalse(new AntiTheftConfig().isEnabled());

        AntitheftPasswordActivity password = Robolectric.buildActivity(AntitheftPasswordActivity.class, ask).setup().get();
        password.onPasswordEntered("2468");
        password.onPasswordEntered("2468");
        assertTrue(password.isFinishing());
        assertTrue(new AntiTheftConfig().isEnabled());
        assertEquals("2468", AntiTheftPassStore.getInstance(app).getPass().getPass());
        assertEquals(AntiTheftBindEmailActivity.class.getName(),
                shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        home.pause().resume();
        assertTrue(((CompoundButton) home.get().findViewById(R.id.work_toggle)).isChecked());

        ActivityController<AntiTheftPreferenceActivity> settings =
                Robolectric.buildActivity(AntiTheftPreferenceActivity.class).setup();
        AccountManagerTest.tap(settings.get().findViewById(R.id.device_admin_row));
        Intent admin = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        ComponentName receiver = admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        assertEquals(MobileCareDeviceAdmin.class.getName(), receiver.getClassName());
        // The user grants it on the system screen.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(receiver);
        settings.pause().resume();
        assertTrue(((CompoundButton) settings.get().findViewById(R.id.device_admin_toggle)).isChecked());
    }
}
