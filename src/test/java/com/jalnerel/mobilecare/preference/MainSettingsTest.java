package com.jalnerel.mobilecare.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.BatteryTipActivity;
import com.jalnerel.mobilecare.config.AppConfig;
import com.jalnerel.mobilecare.dao.MobileCareConfig;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.storage.StartupSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer's settings screen: the automatic database update is switched on at once, and off
 * only once the warning is confirmed; the update check reads the choice (StartupSettings).
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsTest {

    public static void tap(MobileCarePreferenceActivity screen, String key) {
        PreferenceScreen root = screen.getPreferenceScreen();
        ListView list = screen.getListView();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (root.getRootAdapter().getItem(i) == screen.findPreference(key)) {
                root.onItemClick(list, null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void automaticUpdateGoesOnAtOnceAndOffOnlyWhenTheWarningIsConfirmed() {
        Intent drawerItem = new Intent(RuntimeEnvironment.getApplication(), MobileCarePreferenceActivity.class);
        MobileCarePreferenceActivity screen = Robolectric.buildActivity(MobileCarePreferenceActivity.class, drawerItem).setup().get();
        String key = screen.getString(R.string.key_realtime_update);
        assertEquals("Update the virus database automatically", screen.realtimeUpdatePreference.getTitle().toString());
        StartupSettings.getInstance().setNoticeShown(false);
        screen.realtimeUpdatePreference.setToggleState(false);

        tap(screen, key);
        assertTrue(screen.realtimeUpdatePreference.getSharedPreferences().getBoolean(key, false));
        assertTrue(StartupSettings.getInstance().isNoticeShown());

        tap(screen, key);
        ConfirmDialog warning = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue("still on until confirmed", screen.realtimeUpdatePreference.getSharedPreferences().getBoolean(key, false));
        warning.getPositiveButton().performClick();
        assertFalse(screen.realtimeUpdatePreference.getSharedPreferences().getBoolean(key, true));
        assertFalse(StartupSettings.getInstance().isNoticeShown());
    }

    /** The notification settings show the saved switch and icon style; the switch turns both flags. */
    @Test
    public void notificationSettingsShowTheSavedSwitchAndStyle() {
        BatteryPrefs battery = new BatteryPrefs();
        battery.setBatteryShowNotification(true);
        AppConfig.getInstance().setIconStyle(1);
        MobileCarePreferenceActivity settings = Robolectric.buildActivity(MobileCarePreferenceActivity.class).setup().get();
        tap(settings, settings.getString(R.string.key_general_notification));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BatteryTipActivity.class.getName(), opened.getComponent().getClassName());
        BatteryTipActivity screen = Robolectric.buildActivity(BatteryTipActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.batterytip_notification_toggle_btn);
        assertTrue("the saved switch shows", toggle.isChecked());
        assertTrue("the saved style is ticked", ((CheckBox) screen.findViewById(R.id.iconstyle_battery_rdo)).isChecked());

        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(battery.isBatteryShowNotification());
        assertFalse(MobileCareConfig.getInstance().isIconShowInStatusbar());
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(battery.isBatteryShowNotification());
        assertTrue(MobileCareConfig.getInstance().isIconShowInStatusbar());
        assertTrue("the battery icon style's notification is on again", battery.isBatteryNotifyEnabled());
    }
}
