package com.jalnerel.mobilecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the program as a user does on a first start: from the launcher through the intro to the
 * main screen, which shows the home content, while the service posts its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Runs once the application class is in the build (see build/excludes), with the stand-in server. */
    @BeforeClass
    public static void applicationBuilt() {
        Assume.assumeTrue(StartTest.class.getResource("MobileCare.class") != null);
        StubServer.start();
    }

    @Test
    public void launcherLeadsToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.jalnerel.mobilecare.MobileCare", app.getClass().getName());

        Activity welcome = RunApp.open(RunApp.screenIntent(app, ""));
        assertEquals("com.jalnerel.mobilecare.activity.WelcomeActivity", welcome.getClass().getName());
        RunApp.runStartedServices(app);
        assertTrue(RunApp.click(welcome, "btn_start"));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        Activity main = RunApp.open(next);
        assertEquals("com.jalnerel.mobilecare.activity.MainActivity", main.getClass().getName());
        List<String> texts = RunApp.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.app_name)));
        assertTrue(texts.toString(), texts.contains(string(app, "task_killer")));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(R.drawable.ic_power_system);
        assertNotNull(notification);
        assertEquals("com.jalnerel.mobilecare.activity.NewMainActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static String string(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
