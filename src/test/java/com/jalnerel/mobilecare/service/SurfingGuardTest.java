package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.SurfingProtectionActivity;
import com.jalnerel.mobilecare.helper.BrowserHelper;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The surfing guard turned off on its screen: the app's service watches no browser history, so a
 * visit to a listed host is not warned; turned on again, the online URL check blocks a host the
 * server lists without a restart of the service. (A class of its own: SecurityZonePrefs keeps the
 * settings of the first application of its JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class SurfingGuardTest {

    @Test
    public void surfingGuardWatchesOnlyWhileOn() throws Exception {
        StubServer.start();
        SurfingProtectionActivity guard = Robolectric.buildActivity(SurfingProtectionActivity.class).setup().get();
        guard.findViewById(R.id.security_toggle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.second_button).performClick();
        Application app = SafeBrowsingTest.visit(SafeBrowsingTest.start(), "http://www.phishing-test.example/login");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(BrowserHelper.BROWSER_URI_SYSTEM).size());
        assertNull("no warning", shadowOf(app).getNextStartedActivity());

        guard.findViewById(R.id.security_toggle).performClick();
        SafeBrowsingTest.goOnline(app);
        assertNotNull("malicious site dialog", SafeBrowsingTest.blockedVisit(app, "http://online-phishing-test.example/login"));
    }
}
