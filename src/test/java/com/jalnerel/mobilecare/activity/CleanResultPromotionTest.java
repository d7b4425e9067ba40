package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The clean result screen, which has an ad slot, shows the released size and the promotion rows:
 * the bundled ones at first, while the server's config for the language is fetched and kept; the
 * next visit lists the server's rows, with no ad among them (no ad network answers), and an app
 * row's button opens its store page.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanResultPromotionTest {

    private static ScanResultActivity openResult(Application app, MainActivity main) throws Exception {
        // A scan ran less than a minute ago, so the home page's scan button shows its result.
        new ScanPrefs().setScanLastTime(System.currentTimeMillis());
        main.findViewById(R.id.scan_icon).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ScanResultActivity.class, opened).setup().get();
    }

    @After
    public void promotionLoadsEnd() throws InterruptedException {
        OneKeyCleanTest.awaitPromotionLoads();
    }

    @Test
    public void theServersPromotionsAreListedOnTheNextVisitAndOpenTheirStorePage() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ScanResultActivity first = openResult(app, main);
        View firstRoot = first.getWindow().getDecorView();
        String antivirus = StringResources.getString("anti_virus");
        UpgradeTest.idleUntil(() -> HotDealsTest.find(firstRoot, antivirus) != null);
        assertTrue("the bundled rows show", HotDealsTest.find(firstRoot, antivirus) != null);
        assertTrue("with their text", HotDealsTest.find(firstRoot, "Scan your phone for viruses") != null);
        assertNull(HotDealsTest.find(firstRoot, "Photo Vault"));
        File cache = new File(app.getFilesDir(), "promotion_list_cache");
        UpgradeTest.idleUntil(() -> cache.exists()
                && new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("Photo Vault"));
        first.finish();
        // The home page drops a tap within 500 ms of the last one, by the wall clock (Calendar).
        Thread.sleep(600);

        ScanResultActivity second = openResult(app, main);
        View root = second.getWindow().getDecorView();
        UpgradeTest.idleUntil(() -> HotDealsTest.find(root, "Photo Vault") != null);
        TextView name = HotDealsTest.find(root, "Photo Vault");
        assertTrue("the server's app row shows", name != null);
        assertTrue("and its module row", HotDealsTest.find(root, antivirus) != null);

        View row = name;
        while (row.findViewById(R.id.action) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.action).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.vault", store.getDataString());
    }

    @Test
    public void aModuleRowThisVersionDoesNotKnowOpensNothing() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "promotion_list_cache").toPath(), ("{\"config_list\":[{\"label\":\"Cloud Backup\","
                + "\"description\":\"\",\"url\":\"\",\"icon_url\":\"\",\"tag\":\"modules\",\"type\":\"3\",\"license\":\"\","
                + "\"license_2\":\"\",\"country\":{\"content\":\"\",\"show_type\":\"0\"}}]}").getBytes("UTF-8"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        View root = openResult(app, main).getWindow().getDecorView();
        UpgradeTest.idleUntil(() -> root.findViewById(R.id.action) != null);
        root.findViewById(R.id.action).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
