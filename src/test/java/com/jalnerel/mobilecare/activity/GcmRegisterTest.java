package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnerel.mobilecare.storage.GcmPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * Push registration at start: on a tablet (which counts as ready for push without asking Play
 * services) the welcome screen registers with GCM and sends the registration id to the server,
 * which keeps it under the device's id; the app then stores the id and marks push usable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class GcmRegisterTest {

    @Test
    public void registrationIdReachesTheServer() throws Exception {
        Map<String, Object> devices = StubServer.start().table("devices");
        GcmPrefs prefs = new GcmPrefs();
        assertFalse(prefs.isCanUseGcm());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The id is stored after the server has taken it.
        AccountManagerTest.idleUntil(() -> prefs.isCanUseGcm() && !prefs.getRegistrationId().isEmpty());

        assertTrue(prefs.isCanUseGcm());
        assertEquals(1, devices.size());
        assertEquals(prefs.getRegistrationId(), devices.values().iterator().next());
    }
}
