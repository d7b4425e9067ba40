package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.jalnerel.mobilecare.dao.IgnoreItemDao;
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
import java.util.Set;

/**
 * The ignore list: a kind of junk the user put on it (stored through IgnoreItemDao, as the result
 * list's "ignore" does) is left out of the next junk scan, while the other kinds are still found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IgnoreListTest {

    private static File make(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[10]);
        out.close();
        return f;
    }

    private static Set<String> scan() {
        // the junk part of ScanListHelper's main list
        TrashFileEnum trash = new TrashFileEnum();
        trash.setScanMaxDepth(0);
        trash.addIScanFilter(new LogFileEnum());
        trash.addIScanFilter(new TempFileFilter());
        BaseScan scan = new BaseScan(BaseScan.SCAN_TYPE_JUNKFILE, new ScanIgnore());
        scan.addEnum(trash);
        scan.setIRepair(new FileRepair());
        scan.init();
        IScanEnum source;
        while ((source = scan.getNextEnum()) != null) {
            ScanItem item;
            while ((item = source.get()) != null) {
                source.match(item);
            }
        }
        Set<String> found = new HashSet<String>();
        for (ScanItem root : scan.getResult()) {
            if (root.getChildren() != null) {
                for (ScanItem child : root.getChildren()) {
                    found.add(child.getPackageName());
                }
            }
        }
        scan.clean();
        return found;
    }

    @Test
    public void ignoredKindIsLeftOutOfTheNextScan() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File tmp = make(new File(sd, "junk"), "a.tmp");
        File log = make(new File(sd, "junk"), "b.log");

        Set<String> before = scan();
        assertTrue(before.contains(tmp.getPath()));
        assertTrue(before.contains(log.getPath()));

        ScanItem kind = new ScanItem();
        kind.setEnumType("junkfile_enum");
        kind.setPackageName("temp_file_enum");
        kind.setItemName("Temp files");
        IgnoreItemDao ignored = new IgnoreItemDao(RuntimeEnvironment.getApplication());
        ignored.insert(kind);
        try {
            Set<String> after = scan();
            assertFalse(after.contains(tmp.getPath()));
            assertTrue(after.contains(log.getPath()));
        } finally {
            // the database helper outlives the test's application, so the entry is taken back
            ignored.delete(kind);
        }
        assertTrue(scan().contains(tmp.getPath()));
    }
}
