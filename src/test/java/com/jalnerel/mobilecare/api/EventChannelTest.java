package com.jalnerel.mobilecare.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.jalnerel.mobilecare.dao.AntiTheftConfig;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.AntiTheftPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The event channel: once anti-theft is on, the app's service holds the connection to the event
 * server; an event the account's console adds is announced on it, fetched, carried out and confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class EventChannelTest {

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Starts the service with anti-theft on, adds the console's event for the account the phone
     * is signed in to (none: an empty token) and waits until it is confirmed.
     */
    static void consoleSends(String eventName) throws Exception {
        String token = AccountPreferences.getInstance().getToken() == null ? "" : AccountPreferences.getInstance().getToken();
        StubServer server = StubServer.start();
        Robolectric.buildService(MobileCareService.class).create();
        new AntiTheftConfig().setAntiTheftStatus(true);
        waitFor(() -> !server.table("event_connections").isEmpty());
        assertEquals(1, server.table("event_connections").size());

        HttpURLConnection add = (HttpURLConnection) new URL(StubServer.baseUrl() + "/event/add?eventname=" + eventName + "&token=" + token).openConnection();
        try (InputStream in = add.getInputStream()) {
            assertEquals(200, add.getResponseCode());
        }
        // The server answered only after queueing the event; the app may fetch it at once.
        @SuppressWarnings("unchecked")
        List<Object> waiting = (List<Object>) server.table("events").get(token);
        waitFor(waiting::isEmpty);

        assertTrue("confirmed", waiting.isEmpty());
    }

    @Test
    public void consoleEventIsFetchedAndConfirmed() throws Exception {
        consoleSends("licensechange");
    }

    /** The remote alarm: the phone rings at full volume behind the anti-theft lock screen. */
    @Test
    public void alarmEventRingsAndLocksThePhone() throws Exception {
        // The alarm tone plays as a one-second sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        consoleSends("devicealarm");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new AntiTheftPrefs().isLockScreen());
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
