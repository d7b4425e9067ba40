package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.jalnerel.mobilecare.helper.ScanLogger;
import com.jalnerel.mobilecare.helper.ScanManager;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The junk page of the main scan (mode 4 on SingletonHelper and ScanManager): the scan finds the
 * temp file the test makes, the result detail screen lists it, the repair deletes it and writes a
 * scan log, and the controller is free for the next run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JunkScanDetailTest {

    @Test
    public void junkScanIsListedInDetailAndRepaired() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File dir = new File(sd, "junk");
        dir.mkdirs();
        File tmp = new File(dir, "old.tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(new byte[64]);
        out.close();

        final ScanManager scan = SingletonHelper.getInstance().startScan(4);
        assertNotNull(scan);
        // the scan service listens to every run (AMCScanService); the test keeps the messages
        final List<Integer> messages = new CopyOnWriteArrayList<Integer>();
        scan.setListener(message -> messages.add(message.what));
        scan.startScan(4);
        AVLDbUpgradeTest.idleUntil(() -> scan.getState() == 1);
        assertEquals(1, scan.getState());
        assertTrue("category started", messages.contains(24));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneScanResultDetailActivity.class);
        intent.putExtra("param1", "temp_file_enum");
        intent.putExtra("param2", "Junkfiles");
        intent.putExtra("param3", "Temp files");
        final OneScanResultDetailActivity detail =
                Robolectric.buildActivity(OneScanResultDetailActivity.class, intent).setup().get();
        AVLDbUpgradeTest.idleUntil(() -> detail.adapter.getCount() > 0);
        assertEquals(1, detail.adapter.getCount());
        assertEquals(tmp.getPath(), ((ScanItem) detail.adapter.getItem(0)).getPackageName());

        assertTrue(SingletonHelper.getInstance().finishScan(4));
        // 23: the repair is done; the junk controller then lets go of its run
        AVLDbUpgradeTest.idleUntil(() -> messages.contains(23));
        assertTrue(messages.contains(23));
        assertFalse(tmp.exists());
        assertNotNull(new ScanLogger().findLatestLog(4));
        assertEquals(-1, scan.getState());
        SingletonHelper.getInstance().resetIfIdle();
        assertNotNull("a new junk scan can start", SingletonHelper.getInstance().startScan(4));
    }
}
