package com.jalnerel.mobilecare.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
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
}
