package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The one-key scan over the emulated storage: it finds the junk files a test makes and the text
 * left on the clipboard, and its repair deletes the checked files and clears the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OneKeyScanTaskTest {

    private static File make(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    private static void waitForState(OneKeyScanTask task, int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (task.getState() != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(state, task.getState());
    }

    private static Set<String> childPaths(List<ScanItem> items, String childType) {
        Set<String> paths = new HashSet<String>();
        for (ScanItem parent : items) {
            if (childType.equals(parent.getChildEnumType()) && parent.getChildren() != null) {
                for (ScanItem child : parent.getChildren()) {
                    paths.add(child.getPackageName());
                }
            }
        }
        return paths;
    }

    @Test
    public void scanFindsJunkFilesAndRepairDeletesTheCheckedOnes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File tmp = make(new File(sd, "junk"), "a.tmp", 10);
        File log = make(new File(sd, "junk"), "b.log", 10);
        File lost = make(new File(sd, "LOST.DIR"), "1234", 10);
        File empty = new File(sd, "emptydir");
        empty.mkdirs();
        File big = make(new File(sd, "movies"), "film.mp4", 11 * 1024 * 1024);
        File keep = make(new File(sd, "docs"), "notes.txt", 10);

        // the settings the first start writes, then the deep scan model (0: no depth limit, big
        // files and leftovers included), as chosen on the scan settings screen
        ScanConfig config = new ScanConfig();
        config.restoreDefault();
        config.setScanModel(0);

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("a copied password");

        OneKeyScanTask task = OneKeyScanTask.getInstance();
        OptimizationEngine engine = task.startScan(OneKeyScanTask.MAIN_SCAN);
        assertNotNull(engine);
        // A second caller can't take the engine while the first holds it.
        assertEquals(null, task.startScan(OneKeyScanTask.WIDGET_SCAN));
        engine.scan(OneKeyScanTask.MAIN_SCAN);
        waitForState(task, OptimizationEngine.STATE_SCAN_FINISH);

        List<ScanItem> junk = task.getScanResult("Junkfiles");
        assertNotNull(junk);
        assertTrue(childPaths(junk, "temp_file_enum").contains(tmp.getPath()));
        assertTrue(childPaths(junk, "log_file_enum").contains(log.getPath()));
        assertTrue(childPaths(junk, "lost_file_enum").contains(lost.getPath()));
        assertTrue(childPaths(junk, "empty_folder_enum").contains(empty.getPath()));
        assertTrue(childPaths(junk, "big_file_enum").contains(big.getPath()));
        assertFalse(childPaths(junk, "temp_file_enum").contains(keep.getPath()));

        // privacy traces: the clipboard text is listed under the privacy records
        List<ScanItem> records = task.getScanResult("PrivacyRecord");
        assertNotNull(records);
        assertTrue(childPaths(records, "clipboard_history_enum").contains("a copied password"));

        assertTrue(task.startRepair(OneKeyScanTask.MAIN_SCAN));
        waitForState(task, OptimizationEngine.STATE_REPAIR_FINISH);
        assertFalse(tmp.exists());
        assertFalse(log.exists());
        assertFalse(lost.exists());
        assertFalse(empty.exists());
        // Big files are listed unchecked, so the repair leaves them.
        assertTrue(big.exists());
        assertTrue(keep.exists());
        assertFalse(clipboard.hasText());
        assertTrue(task.repairCancel(OneKeyScanTask.MAIN_SCAN));
        assertEquals(OneKeyScanTask.SCAN_NORMAL, task.getScanPattern());
    }
}
