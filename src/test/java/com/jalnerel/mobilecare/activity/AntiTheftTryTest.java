package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The "Try" of the anti-theft rows while anti-theft is off. */
@RunWith(RobolectricTestRunner.class)
public class AntiTheftTryTest {

    private static void tryRow(int row) {
        AccountManagerTest.tap(Robolectric.buildActivity(AntiTheftActivity.class).setup().get().findViewById(row));
    }

    /** The anti-theft lock window, or null while none is shown. */
    private static View lockWindow() {
        Context app = RuntimeEnvironment.getApplication();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.findViewById(R.id.btn_unlock) != null) {
                return window;
            }
        }
        return null;
    }

    /** Alarm rings behind the lock window, which types a demo password; its unlock closes it. */
    @Test
    public void alarmTryShowsTheLockWindowUntilUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildService(MobileCareService.class).create();

        tryRow(R.id.alarm_view);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getNegativeButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(lockWindow());

        tryRow(R.id.alarm_view);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View lock = lockWindow();
        assertFalse(lock.findViewById(R.id.edittext_password).isEnabled());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        AccountManagerTest.idleUntil(() -> lock.findViewById(R.id.btn_unlock).isEnabled());
        assertEquals("******", ((TextView) lock.findViewById(R.id.edittext_password)).getText().toString());
        lock.findViewById(R.id.btn_unlock).performClick();
        assertNull(lockWindow());
    }

    /** With GPS and network location off, Wi-Fi on, the location try says location is off. */
    @Test
    public void locationTryWithLocationOffSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);

        tryRow(R.id.location_view);
        AccountManagerTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message_view);
        assertEquals(app.getString(R.string.location_service_disabled), message.getText().toString());
    }
}
