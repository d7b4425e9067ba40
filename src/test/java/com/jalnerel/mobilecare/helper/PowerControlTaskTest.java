package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.jalnerel.mobilecare.model.BatteryMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PowerControlTaskTest {

    @Test
    public void theDefaultBatteryModeTurnsOffWifiRingerAndShortensTheScreenTimeout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        wifi.setWifiEnabled(true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

        // The mode the battery saver applies first: the default row BatteryModeManager stores.
        BatteryMode mode = BatteryModeManager.getInstance().getMode(0);
        assertEquals("battery mode default", mode.getModeName());
        PowerControlTask task = new PowerControlTask();
        task.setWifiState(mode.isWifi());
        task.setScreenBrightness(mode.getBrightPercentage());
        task.setScreenOffTimeout(mode.getTimeout());
        task.setRingMode(mode.getVolume() >= 0);

        assertFalse(wifi.isWifiEnabled());
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(15, task.getScreenOffTimeout());
        assertEquals(0, task.getScreenBrightness());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertNotEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Back on: a ringer left silent or vibrating returns to normal.
        task.setRingMode(true);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }
}
