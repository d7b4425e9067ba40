package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.jalnerel.mobilecare.dao.ScanConfig;
import com.jalnerel.mobilecare.engine.BaseScan;
import com.jalnerel.mobilecare.engine.IScanEnum;
import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The scan model of the main scan list (ScanListHelper over ScanConfig): the default model looks
 * only at the top level of the storage and leaves big files out; the deep model (0) goes down
 * every level and adds big files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanModelTest {

    private static Set<String> junkFound() {
        List<BaseScan> scans = new ArrayList<BaseScan>();
        new ScanListHelper().initMainScanList(scans);
        Set<String> found = new HashSet<String>();
        for (BaseScan scan : scans) {
            if (!BaseScan.SCAN_TYPE_JUNKFILE.equals(scan.getType())) {
                continue;
            }
            scan.init();
            IScanEnum source;
            while ((source = scan.getNextEnum()) != null) {
                ScanItem item;
                while ((item = source.get()) != null) {
                    source.match(item);
                }
            }
            for (ScanItem root : scan.getResult()) {
                if (root.getChildren() != null) {
                    for (ScanItem child : root.getChildren()) {
                        found.add(child.getPackageName());
                    }
                }
            }
            scan.clean();
        }
        return found;
    }

    @Test
    public void defaultModelStaysOnTopLevelAndDeepModelGoesDown() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        sd.mkdirs();
        File top = new File(sd, "top.tmp");
        new FileOutputStream(top).close();
        File nested = new File(sd, "junk/nested.tmp");
        nested.getParentFile().mkdirs();
        new FileOutputStream(nested).close();
        File big = new File(sd, "big.mp4");
        RandomAccessFile raf = new RandomAccessFile(big, "rw");
        raf.setLength(11L * 1024 * 1024);
        raf.close();

        ScanConfig config = new ScanConfig();
        config.restoreDefault();
        Set<String> quick = junkFound();
        assertTrue(quick.contains(top.getPath()));
        assertFalse(quick.contains(nested.getPath()));
        assertFalse(quick.contains(big.getPath()));

        config.setScanModel(0);
        Set<String> deep = junkFound();
        assertTrue(deep.contains(top.getPath()));
        assertTrue(deep.contains(nested.getPath()));
        assertTrue(deep.contains(big.getPath()));
    }
}
