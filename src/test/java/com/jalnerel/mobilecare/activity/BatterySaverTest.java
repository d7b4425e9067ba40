package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.internal.os.PowerProfile;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BatteryModeDao;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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

    /** A device whose power profile gives no currents: the battery use list is empty. */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    public static class NoCurrents {
        @Implementation
        protected double getAveragePower(String type) {
            return 0;
        }
    }

    /** A device whose power profile can't give the screen's current: asking for it throws. */
    @Implements(className = "com.android.internal.os.PowerProfile", isInAndroidSdk = false)
    public static class UnreadableProfile {
        @Implementation
        protected double getAveragePower(String type) {
            if (PowerProfile.POWER_SCREEN_ON.equals(type)) {
                throw new IllegalStateException("no screen current");
            }
            return 100;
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

    /** The hub's battery tile, tapped: the screen it opens. */
    static BatteryMainActivity openFromHub(Application app) throws Exception {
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
        return screen;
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
        BatteryMainActivity screen = openFromHub(app);
        View root = screen.getWindow().getDecorView();
        assertTrue("the tab shows the level", HotDealsTest.find(root, "45%") != null);
        assertTrue("the tab shows the temperature", HotDealsTest.find(root, "30.5℃") != null);
        assertTrue("the tab shows the voltage", HotDealsTest.find(root, "4.10V") != null);

        // the user opens the ultimate mode and saves it: the device is set as the mode says
        wifi.setWifiEnabled(true);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        View row = HotDealsTest.find(root, screen.getString(R.string.battery_mode_name_ultimate));
        while (row.findViewById(R.id.battery_mode_selector) == null) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(BatteryModeModifyActivity.class.getName(), edit.getComponent().getClassName());
        BatteryModeModifyActivity editor = Robolectric.buildActivity(BatteryModeModifyActivity.class, edit).setup().get();
        // the user sets the brightness bar to 80 % (the bar runs 0-255, as the system's setting does)
        ((SeekBar) editor.findViewById(R.id.ll_bright_layout).findViewById(R.id.seekbar)).setProgress(204);
        GamePickerTest.tap(editor.findViewById(R.id.deleteButton));
        GamePickerTest.settle();
        assertTrue("the editor saves and closes", editor.isFinishing());
        assertEquals(204, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        assertFalse(wifi.isWifiEnabled());
        assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    /** A mode opened and left with cancel leaves the phone's ringer and ring volume as they were. */
    @Test
    public void aModeLeftWithCancelLeavesTheRingerAsItWas() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryMainActivity screen = openFromHub(app);
        // the phone rings at volume 5 (the first visit has applied its mode)
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        View row = HotDealsTest.find(screen.getWindow().getDecorView(), screen.getString(R.string.battery_mode_name_ultimate));
        while (row.findViewById(R.id.battery_mode_selector) == null) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        ActivityController<BatteryModeModifyActivity> editor =
                Robolectric.buildActivity(BatteryModeModifyActivity.class, edit).setup();
        GamePickerTest.tap(editor.get().findViewById(R.id.decodeButton));
        GamePickerTest.settle();
        assertTrue("the editor closes", editor.get().isFinishing());
        editor.pause().stop().destroy();

        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    @Config(shadows = NoCurrents.class)
    public void anEmptyBatteryUseListIsLeftAndOpenedAgain() throws Exception {
        ActivityController<PowerConsumptionActivity> use =
                Robolectric.buildActivity(PowerConsumptionActivity.class).setup();
        View loading = use.get().findViewById(R.id.custom_loading);
        AVLDbUpgradeTest.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals(0, ((ListView) use.get().findViewById(R.id.power_consumption_listview)).getCount());
        use.pause().stop().restart().start().resume(); // the user leaves the screen and returns
        assertFalse(use.get().isFinishing());
    }

    @Test
    @Config(shadows = UnreadableProfile.class)
    public void anUnreadableBatteryUseListShowsAsEmpty() throws Exception {
        PowerConsumptionActivity use = Robolectric.buildActivity(PowerConsumptionActivity.class).setup().get();
        View loading = use.findViewById(R.id.custom_loading);
        AVLDbUpgradeTest.idleUntil(() -> loading.getVisibility() != View.VISIBLE);
        assertEquals("the empty list's text shows", View.VISIBLE,
                use.findViewById(R.id.power_consumption_text).getVisibility());
    }

    @Test
    public void aNewModeIsListedUnderItsNameAndTicked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING));
        BatteryMainActivity screen = openFromHub(app);
        screen.findViewById(R.id.rebound_button).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BatteryModeModifyActivity.class.getName(), add.getComponent().getClassName());

        BatteryModeModifyActivity editor = Robolectric.buildActivity(BatteryModeModifyActivity.class, add).setup().get();
        editor.findViewById(R.id.label_edit).performClick();
        ((EditText) editor.findViewById(R.id.et_name_item_name)).setText("Bar night");
        GamePickerTest.tap(editor.findViewById(R.id.deleteButton));
        GamePickerTest.settle();
        assertTrue("the editor saves and closes", editor.isFinishing());
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        GamePickerTest.settle();

        View row = HotDealsTest.find(screen.getWindow().getDecorView(), "Bar night");
        assertTrue("the new mode is listed under its name", row != null);
        while (row.findViewById(R.id.battery_mode_selector) == null) {
            row = (View) row.getParent();
        }
        assertTrue("the new mode is ticked", ((CheckBox) row.findViewById(R.id.battery_mode_selector)).isChecked());
    }

    /** The saver's settings screen (the battery widget's settings row) before any default mode is stored: it opens, and saving stores the mode. */
    @Test
    public void theModeSettingsOpenAndSaveWithNoDefaultModeStored() {
        Application app = RuntimeEnvironment.getApplication();
        BatteryModeDao dao = new BatteryModeDao(app);
        assertTrue("no default mode is stored", dao.get("battery mode default") == null);
        BatteryModeEditActivity settings = Robolectric.buildActivity(BatteryModeEditActivity.class).setup().get();
        settings.findViewById(R.id.battery_modes_save_btn).performClick();
        assertEquals(15, dao.get("battery mode default").getTimeout());
    }
}
