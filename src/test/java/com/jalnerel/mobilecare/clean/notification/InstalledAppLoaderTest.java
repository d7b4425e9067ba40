package com.jalnerel.mobilecare.clean.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnerel.mobilecare.clean.notification.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The rules the notification cleaner rests on: the stored choice of apps (what the settings
 * screen's check boxes write) and which notifications that choice intercepts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstalledAppLoaderTest {

    private static AppInfo app(String pkg, boolean checked) {
        AppInfo a = new AppInfo();
        a.pkgName = pkg;
        a.appName = pkg;
        a.isChecked = checked;
        return a;
    }

    @Test
    public void aChangedChoiceIsStoredOnceAndRemovedAppsGo() {
        InstalledAppLoader loader = new InstalledAppLoader(RuntimeEnvironment.getApplication());
        assertNull("nothing stored yet", loader.getAppList());
        assertTrue(loader.loadAppList().isEmpty());

        loader.addApp(app("com.example.chat", false));
        loader.addApp(app("com.example.mail", false));
        loader.updateApp(app("com.example.chat", true));
        loader.updateApp(app("com.example.news", true));

        List<AppInfo> stored = loader.getAppList();
        assertEquals(3, stored.size());
        for (AppInfo a : stored) {
            assertEquals(a.pkgName, !a.pkgName.equals("com.example.mail"), a.isChecked);
        }

        loader.removeApp("com.example.news");
        assertEquals(2, loader.getAppList().size());
    }

    @Test
    public void onlyCheckedAppsAreIntercepted() {
        NotificationCleaner cleaner = NotificationCleaner.getInstance(RuntimeEnvironment.getApplication());
        List<AppInfo> apps = Arrays.asList(app("com.example.chat", true), app("com.example.mail", false));
        assertTrue(cleaner.shouldIntercept(apps, "com.example.chat"));
        assertFalse(cleaner.shouldIntercept(apps, "com.example.mail"));
        assertFalse(cleaner.shouldIntercept(apps, "com.example.other"));
        assertFalse(cleaner.shouldIntercept(apps, null));
        assertFalse(cleaner.shouldIntercept(null, "com.example.chat"));
    }
}
