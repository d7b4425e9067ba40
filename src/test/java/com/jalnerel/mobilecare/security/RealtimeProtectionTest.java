package com.jalnerel.mobilecare.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.RealtimeProtectionActivity;
import com.jalnerel.mobilecare.activity.RealtimeProtectionLogActivity;
import com.jalnerel.mobilecare.activity.VirusAlertActivity;
import com.jalnerel.mobilecare.preference.SecurityPreferenceActivity;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.model.VirusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Real-time protection: with the app's service running, the system's broadcast of a newly
 * installed app carrying a listed signature opens the virus alert with its virus name; its log is
 * reached from the antivirus settings.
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

    /** Antivirus settings: the real-time protection row, then its log row, open the install log. */
    @Test
    public void settingsLogRowOpensTheLog() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityPreferenceActivity settings = Robolectric.buildActivity(SecurityPreferenceActivity.class).setup().get();
        tapRow(settings, settings.getString(R.string.realtime_protection));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RealtimeProtectionActivity.class.getName(), opened.getComponent().getClassName());

        RealtimeProtectionActivity screen = Robolectric.buildActivity(RealtimeProtectionActivity.class, opened).setup().get();
        tapRow(screen, screen.getString(R.string.realtime_protection_log));
        opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("log opened", opened);
        assertEquals(RealtimeProtectionLogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(RealtimeProtectionLogActivity.LOG_TYPE_INSTALL, opened.getIntExtra("param1", -1));
    }

    static void tapRow(PreferenceActivity screen, String title) {
        PreferenceScreen root = screen.getPreferenceScreen();
        for (int i = 0; i < root.getRootAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((Preference) root.getRootAdapter().getItem(i)).getTitle()))) {
                root.onItemClick(screen.getListView(), null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
