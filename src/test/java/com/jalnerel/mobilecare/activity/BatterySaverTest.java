package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Iterator;

/**
 * Job 4, the battery saver: the hub's battery tile opens the battery tab, which shows the level
 * the system's battery broadcast gives; a mode opened there and saved sets the device as it says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatterySaverTest.StickyLater.class, qualifiers = "w411dp-h891dp")
public class BatterySaverTest {

    /**
     * A device hands the sticky broadcast to a newly registered receiver through the main
     * thread's queue, after registerReceiver has returned; Robolectric calls onReceive inside
     * registerReceiver, before BatteryFragment (registering in onCreate) has its views.
     */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class StickyLater extends ShadowContextImpl {
        @RealObject
        Context context;

        @Override
        @Implementation
        protected Intent registerReceiver(final BroadcastReceiver receiver, IntentFilter filter) {
            final Intent sticky = super.registerReceiver(null, filter);
            if (receiver == null || sticky == null) {
                return super.registerReceiver(receiver, filter);
            }
            // registered with no action (so nothing is handed over now), then given the filter's actions
            IntentFilter registered = new IntentFilter();
            super.registerReceiver(receiver, registered);
            for (Iterator<String> actions = filter.actionsIterator(); actions.hasNext(); ) {
                registered.addAction(actions.next());
            }
            new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(context, sticky));
            return sticky;
        }
    }

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** What the system holds and sends on every change: the sticky battery broadcast. */
    static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
    }

    @Test
    public void theBatteryTabShowsTheLevelAndASavedModeSetsTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // the device's state: its battery broadcast and its display settings
        app.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING));
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        NewMainActivity hub = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        View tile = HotDealsTest.find(hub.getWindow().getDecorView(), hub.getString(R.string.battery));
        assertTrue("the toolbox shows the battery tile", tile != null);
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryMainActivity.class.getName(), opened.getComponent().getClassName());

        BatteryMainActivity screen = Robolectric.buildActivity(BatteryMainActivity.class, opened).setup().get();
        GamePickerTest.settle();
        View root = screen.getWindow().getDecorView();
        assertTrue("the tab shows the level", HotDealsTest.find(root, "45%") != null);

        // the user opens the ultimate mode and saves it: the device is set as the mode says
        wifi.setWifiEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        View row = HotDealsTest.find(root, "Maximum saving");
        while (row.findViewById(R.id.battery_mode_selector) == null) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryModeModifyActivity.class.getName(), edit.getComponent().getClassName());
        BatteryModeModifyActivity editor = Robolectric.buildActivity(BatteryModeModifyActivity.class, edit).setup().get();
        GamePickerTest.tap(editor.findViewById(R.id.deleteButton));
        GamePickerTest.settle();
        assertTrue("the editor saves and closes", editor.isFinishing());

        assertFalse(wifi.isWifiEnabled());
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
