package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.fragment.MainScanFragment;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.List;

/**
 * The home screen's scan button (NewMainActivity, which the service notification opens) puts the
 * one-key scan page in place of the feature grid and runs the scan, which finds the junk file.
 * The page's rows and its repair follow the scan's broadcasts, which Robolectric hands over without
 * copying the one message object the engine reuses, so the test stops at the scan's results
 * (OneKeyScanTaskTest covers the repair).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOneKeyScanTest {

    @Test
    public void scanButtonRunsTheOneKeyScanInPlace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File tmp = OneKeyCleanTest.make(sd, "a.tmp", 100);

        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        home.findViewById(R.id.image_scan).performClick();
        final OneKeyScanTask task = OneKeyScanTask.getInstance();
        OneKeyCleanTest.idleUntil(() -> task.getState() == 1);
        Fragment page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainScanFragment) {
                page = f;
            }
        }
        assertNotNull("scan page in place", page);
        assertEquals(1, task.getState());
        boolean found = false;
        for (ScanItem parent : task.getScanResult("Junkfiles")) {
            List<ScanItem> children = parent.getChildren();
            for (int i = 0; children != null && i < children.size(); i++) {
                found |= tmp.getPath().equals(children.get(i).getPackageName());
            }
        }
        assertTrue("temp file found", found);
    }
}
