package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.os.Looper;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/**
 * The manual update check of the main menu: the update dialog asks the update server, offers a
 * newer release with its notes and opens its page (or, where installs from unknown sources are
 * allowed, has the service download it and open its install), or closes as up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    static Intent manualCheck() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class);
        intent.putExtra("is_manual_check", true);
        intent.putExtra("update_type_app", true);
        intent.putExtra("update_type_db", false);
        return intent;
    }

    static TextView updateButton(UpgradeActivity screen) {
        TextView button = (TextView) screen.findViewById(R.id.button_negative);
        return button != null && button.isShown()
                && screen.getString(R.string.update_now).contentEquals(button.getText()) ? button : null;
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    @Test
    public void newerReleaseIsOfferedWithItsNotesAndItsPageOpened() throws Exception {
        Map<String, Object> release = StubServer.start().table("app_release");
        release.put("version", 7);
        release.put("min", 0);
        release.put("tip", "Version 7\\n\\nFaster scans\\nFewer alerts");
        release.put("package", "package".getBytes("UTF-8"));

        // The about screen's "check for updates" (the drawer's about item) opens the check.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.about_check_update).performClick();
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, check).setup().get();
        idleUntil(() -> updateButton(screen) != null);
        TextView update = updateButton(screen);
        assertTrue("offers the update", update != null);
        assertEquals("Version 7\n\n1. Faster scans\n2. Fewer alerts",
                ((TextView) screen.findViewById(R.id.d_alert_message)).getText().toString());

        update.performClick();
        // Installs from unknown sources are off, so the release's page opens.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(StubServer.baseUrl() + "/update/app/7.apk", opened.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withInstallsFromUnknownSourcesTheServiceDownloadsTheReleaseAndOpensItsInstall() throws Exception {
        Map<String, Object> release = StubServer.start().table("app_release");
        release.put("version", 7);
        release.put("min", 0);
        release.put("tip", "Version 7");
        release.put("package", "package".getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 1);
        // The app's folder on the SD card, where the service keeps the package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "mobilecare");
        folder.mkdirs();
        Robolectric.buildService(MobileCareService.class).create();

        final UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, manualCheck()).setup().get();
        idleUntil(() -> updateButton(screen) != null);
        updateButton(screen).performClick();
        final Intent[] opened = new Intent[1];
        idleUntil(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals("application/vnd.android.package-archive", opened[0].getType());
        File apk = new File(folder, "7.apk");
        assertEquals(Uri.fromFile(apk), opened[0].getData());
        assertEquals("package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void withoutANewerReleaseTheCheckClosesAsUpToDate() throws Exception {
        StubServer.start().table("app_release").clear();

        final UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, manualCheck()).setup().get();
        idleUntil(() -> screen.isFinishing());
        assertTrue(screen.isFinishing());
        assertNull(updateButton(screen));
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.view_toast_msg);
        assertEquals("Already up to date", toast.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A saved app update (force flag, notes, page) makes the home page open the update screen at
     * the release's page: the saved info has no download address nor checksum to hand it.
     */
    @Test
    public void homePageTipOfASavedUpdateHandsOnlyThePage() throws Exception {
        StubServer.start();
        String page = StubServer.baseUrl() + "/update/app/7.apk";
        new AntiVirusConfig().saveAppUpdateInfo("0#Version 7#" + page);

        Robolectric.buildActivity(NewMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened;
        do {
            opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (opened != null && (opened.getComponent() == null
                || !UpgradeActivity.class.getName().equals(opened.getComponent().getClassName())));
        assertTrue("the update screen opens", opened != null);
        assertEquals(page, opened.getStringExtra("is_update_url"));
        assertNull(opened.getStringExtra("update_download_url"));
        assertNull(opened.getStringExtra("update_APP_MD5"));
    }
}
