package com.jalnerel.mobilecare.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.jalnerel.mobilecare.activity.VirusAlertActivity;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.model.VirusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Real-time protection: with the app's service running, the system's broadcast of a newly
 * installed app carrying a listed signature opens the virus alert with its virus name.
 */
@RunWith(RobolectricTestRunner.class)
public class RealtimeProtectionTest {

    @Test
    public void installedInfectedAppOpensTheVirusAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = TestApps.install(app, "com.example.sms", TestApps.SMS_PAY);

        Robolectric.buildService(MobileCareService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));

        Intent alert = null;
        for (int i = 0; i < 300 && alert == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && VirusAlertActivity.class.getName().equals(started.getComponent().getClassName())) {
                alert = started;
            }
        }
        assertNotNull("virus alert opened", alert);
        VirusInfo found = (VirusInfo) alert.getSerializableExtra("param1");
        assertEquals("Trojan/Android.SmsPay.a", found.mVirusName);
    }
}
