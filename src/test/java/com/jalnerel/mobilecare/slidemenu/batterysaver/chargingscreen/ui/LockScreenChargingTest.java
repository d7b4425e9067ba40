package com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.preference.BatteryPreferenceActivity;
import com.jalnerel.mobilecare.slidemenu.batterysaver.chargingscreen.ui.fragment.FragmentLockCharging;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The lock-screen charging panel: the battery broadcast fills its level bar, charge type and time
 * to full; unplugged it shows the time left; the screen turning off closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenChargingTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    static Intent battery(int status, int plugged, int level) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        return intent;
    }

    @Test
    public void batteryBroadcastFillsThePanelAndScreenOffClosesIt() {
        ActivityController<LockScreenChargingActivity> controller =
                Robolectric.buildActivity(LockScreenChargingActivity.class).setup();
        LockScreenChargingActivity panel = controller.get();
        panel.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC, 57));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("57%", ((TextView) panel.findViewById(R.id.battery_level)).getText().toString());
        assertEquals(57, ((ProgressBar) panel.findViewById(R.id.battery_progressbar)).getProgress());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.battery_charge_layout).getVisibility());
        assertEquals(StringResources.getString("battery_info_plugged_ac"),
                ((TextView) panel.findViewById(R.id.battery_charge_type)).getText().toString());
        String status = ((TextView) panel.findViewById(R.id.view_battery_status_time_title)).getText().toString();
        assertTrue(status, status.startsWith(StringResources.getString("battery_doctor_to_full")));
        // No ad can be had: the ad frame stays hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.ad_charging_mask_layout).getVisibility());

        panel.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 15));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, ((ProgressBar) panel.findViewById(R.id.battery_progressbar)).getSecondaryProgress());
        assertEquals(View.GONE, panel.findViewById(R.id.battery_charge_layout).getVisibility());
        status = ((TextView) panel.findViewById(R.id.view_battery_status_time_title)).getText().toString();
        assertTrue(status, status.startsWith(StringResources.getString("battery_doctor_expected")));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(panel.isFinishing());
    }

    @Test
    public void settingsIconOpensTheBatterySettings() {
        LockScreenChargingActivity panel = Robolectric.buildActivity(LockScreenChargingActivity.class).setup().get();
        panel.findViewById(R.id.iv_charging_setting).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryPreferenceActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(panel.isFinishing());
    }

    /** The other version's panel as a fragment: the same figures; screen off closes its host. */
    @Test
    public void fragmentShowsTheLevelAndScreenOffClosesItsHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentLockCharging fragment = new FragmentLockCharging();
        Bundle args = new Bundle();
        args.putInt("ad_width", 300);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        host.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 40));
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        assertEquals("40%", ((TextView) root.findViewById(R.id.battery_level)).getText().toString());
        assertEquals(StringResources.getString("battery_info_plugged_usb"),
                ((TextView) root.findViewById(R.id.battery_charge_type)).getText().toString());
        assertEquals(StringResources.getString("charging_mask_swap_right"),
                ((TextView) root.findViewById(R.id.tv_slide_to_unlock)).getText().toString());

        host.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }
}
