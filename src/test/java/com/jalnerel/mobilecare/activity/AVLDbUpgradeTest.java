package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.cyroza.engine.AVLEngine;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The virus database update: the upgrade screen finds the update server's newer library, asks,
 * downloads it, and the engine reports the new version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVLDbUpgradeTest {

    static View updateButton(AVLDbUpgradeActivity screen) {
        android.widget.TextView button = (android.widget.TextView) screen.findViewById(R.id.button_negative);
        return button != null && button.isShown()
                && screen.getString(R.string.update_now).contentEquals(button.getText()) ? button : null;
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            // Delayed retries run only as the looper's clock moves on.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void newerLibraryIsOfferedDownloadedAndReported() throws Exception {
        StubServer server = StubServer.start();
        // The server offers its library under a version of this test's own.
        String library = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/avl.sig")), "UTF-8");
        server.table("avl").put("library", library.replaceAll("(?m)^version .*$", "version 2026.12.20").getBytes("UTF-8"));

        AvlPrefs.getInstance().setManualCheckTime(0);
        final AVLDbUpgradeActivity screen = Robolectric.buildActivity(AVLDbUpgradeActivity.class).setup().get();
        // The question replaces the checking view's layout: its button is looked up once it shows.
        idleUntil(() -> updateButton(screen) != null);
        View update = updateButton(screen);
        assertTrue("asks whether to update", update != null);

        update.performClick();
        idleUntil(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertTrue("update time stored", AvlPrefs.getInstance().getAvlDbUpdateTime() > 0);
        assertEquals("2026.12.20", AVLEngine.GetVirusDatabaseVersion());
    }

    @Test
    public void failedChecksEndAsUpToDateWithoutAnUpdate() throws Exception {
        StubServer.start().table("avl").remove("library");
        AvlPrefs prefs = AvlPrefs.getInstance();
        prefs.setManualCheckTime(0);
        prefs.setAvlDbUpdated(false);
        prefs.setAvlDbUpdateTime(0);
        AVLEngine.Init(org.robolectric.RuntimeEnvironment.getApplication());
        String version = AVLEngine.GetVirusDatabaseVersion();
        final AVLDbUpgradeActivity screen = Robolectric.buildActivity(AVLDbUpgradeActivity.class).setup().get();
        idleUntil(() -> screen.isFinishing());
        assertTrue("closes after the failed attempts", screen.isFinishing());
        assertTrue(!prefs.isAvlDbUpdated());
        assertEquals(0, prefs.getAvlDbUpdateTime());
        assertTrue("checked again", prefs.getManualCheckTime() > 0);
        assertEquals(version, AVLEngine.GetVirusDatabaseVersion());
    }

    @Test
    public void anUpdateSeenByTheAntivirusScreenLeavesNoUpdatePending() {
        AvlPrefs prefs = AvlPrefs.getInstance();
        org.robolectric.android.controller.ActivityController<AntivirusActivity> antivirus =
                Robolectric.buildActivity(AntivirusActivity.class).setup();
        antivirus.pause();
        // An update installs the library while the screen is in the background.
        prefs.setAvlDbUpdateTime(System.currentTimeMillis());
        prefs.setAvlDbUpdated(false);
        antivirus.resume();
        assertTrue("no update pending", !prefs.isAvlDbUpdated());
    }
}
