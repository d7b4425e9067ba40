package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.result.ui.CleanResultActivity;
import com.jalnerel.mobilecare.scoreguide.ScoreGuideActivity;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other version's clean result screen (nothing built opens it): after a memory boost it counts
 * up to the memory freed and lists the promotion config's rows; a module row opens its screen and
 * closes the result. A clean of 200 MB or more, once the user has cleaned five times, brings the
 * rating guide with the config the server gives.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {

    @Test
    public void boostResultCountsTheFreedMemoryAndAModuleRowOpensItsScreen() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BoosterPrefs.getInstance().setBoosterSize(252_400_000L);

        CleanResultActivity result = Robolectric.buildActivity(CleanResultActivity.class,
                CleanResultActivity.newIntent(app, CleanResultActivity.RESULT_TYPE_MEMORY_BOOST)).setup().get();
        View root = result.getWindow().getDecorView();
        TextView count = (TextView) result.findViewById(R.id.clean_result);
        UpgradeTest.idleUntil(() -> "252".contentEquals(count.getText())
                && HotDealsTest.find(root, "Antivirus") != null);
        assertEquals("252", count.getText().toString());
        assertEquals("MB", ((TextView) result.findViewById(R.id.unit)).getText().toString());
        assertTrue("the server's app row", HotDealsTest.find(root, "Photo Vault") != null);

        View row = HotDealsTest.find(root, "Antivirus");
        while (row.findViewById(R.id.action) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.action).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AntivirusActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void aBigCleanAfterFiveCleansBringsTheRatingGuide() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ScanPrefs scan = new ScanPrefs();
        for (int i = 0; i < 5; i++) {
            scan.incrementCleanTimes();
        }
        scan.setRepairCurrentSize(314_572_800L);

        Robolectric.buildActivity(CleanResultActivity.class,
                CleanResultActivity.newIntent(app, CleanResultActivity.RESULT_TYPE_SCAN)).setup();
        Intent[] guide = new Intent[1];
        UpgradeTest.idleUntil(() -> (guide[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ScoreGuideActivity.class.getName(), guide[0].getComponent().getClassName());
        assertEquals("315MB", guide[0].getStringExtra(ScoreGuideActivity.KEY_SIZE));
        assertTrue(guide[0].getStringExtra(ScoreGuideActivity.KEY_CONTENT).contains("rating"));
    }
}
