package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3, the game booster's game list: the installed packages are matched against the game
 * database (res/raw/gb) through the native libgb, and only the games are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GbEngineTest {

    /**
     * PackageManagerHelper keeps the installed package names in a static cache, which would carry
     * one test's packages into the next: it is emptied before and after this test.
     */
    @Before
    @After
    public void forgetInstalledPackages() throws Exception {
        java.lang.reflect.Field cache = com.jalnerel.mobilecare.helper.PackageManagerHelper.class
                .getDeclaredField("installedPackages");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void installedGamesAreFoundAndOtherAppsAreNot() {
        install("com.game.racing");
        install("com.game.puzzle");
        install("com.example.notes");

        GbEngine engine = new GbEngine();
        engine.load();

        List<String> found = new ArrayList<String>();
        for (GameItem item : engine.getCurrentGameList()) {
            found.add(item.getPackageName());
        }
        assertTrue(found.toString(), found.contains("com.game.racing"));
        assertTrue(found.toString(), found.contains("com.game.puzzle"));
        assertTrue(found.toString(), !found.contains("com.example.notes"));
        assertEquals(found.toString(), 2, found.size());
    }
}
