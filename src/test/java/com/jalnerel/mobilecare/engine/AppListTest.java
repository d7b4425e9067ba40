package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.Set;

/**
 * The app manager's uninstall list (AppEnum as its pages use it: only third-party apps, this app
 * left out) and the move-to-SD list, which stays empty without a real removable card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppListTest {

    private static void install(Context context, String pkg, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void uninstallListHoldsThirdPartyAppsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.example.game", 0);
        install(context, "com.android.settingsish", ApplicationInfo.FLAG_SYSTEM);

        AppEnum apps = new AppEnum();
        apps.setOnlyThird(true);
        apps.setIgnoreSelf(true);
        assertTrue(apps.init());
        Set<String> listed = new HashSet<String>();
        ScanItem item;
        while ((item = apps.get()) != null) {
            if (apps.match(item)) {
                listed.add(item.getPackageName());
            }
        }
        assertTrue(listed.contains("com.example.game"));
        assertFalse(listed.contains("com.android.settingsish"));
        assertFalse(listed.contains(context.getPackageName()));

        MovableAppEnum movable = new MovableAppEnum();
        assertFalse(movable.isDone());
        assertTrue(movable.getResults() == null || movable.getResults().isEmpty());
    }
}
