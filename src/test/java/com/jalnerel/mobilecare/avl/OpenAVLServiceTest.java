package com.jalnerel.mobilecare.avl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnerel.mobilecare.openavl.IAVLScanService;
import com.jalnerel.mobilecare.openavl.IScanListener;
import com.jalnerel.mobilecare.security.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The scan service other apps bind: a storage scan through its AIDL interface answers each file's
 * verdict (its fast scan, with the end of its process, is AntivirusScanTest's path: the app's scan
 * screen binds the same service).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenAVLServiceTest {

    static class Listener extends IScanListener.Stub {
        final Map<String, Integer> pathLevels = new HashMap<String, Integer>();
        int count = -1;
        boolean finished;

        public void onScanStart() { }
        public void onScanCount(int n) { count = n; }
        public void onScanFinished() { finished = true; }
        public void onScanSingleEnd(int level, String name, String pkg, String path) {
            pathLevels.put(path, level);
        }
        public void onScanSingleIng(String name, String pkg, String path) { }
        public void onScanStop() { }
        public void onCrash() { }
    }

    @Test
    public void storageScanAnswersEachFileByItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "download");
        dir.mkdirs();
        File bad = new File(dir, "game.apk");
        FileOutputStream out = new FileOutputStream(bad);
        out.write(TestApps.SMS_PAY.getBytes("UTF-8"));
        out.close();
        File good = new File(dir, "notes.txt");
        out = new FileOutputStream(good);
        out.write("shopping list".getBytes("UTF-8"));
        out.close();

        OpenAVLService service = Robolectric.buildService(OpenAVLService.class).create().get();
        IAVLScanService remote = IAVLScanService.Stub.asInterface(service.onBind(new Intent()));
        Listener listener = new Listener();
        remote.setScanListener(listener);
        remote.sdScan(java.util.Collections.singletonList(dir.getAbsolutePath()));
        for (int i = 0; i < 1500 && !listener.finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", listener.finished);
        assertEquals(2, listener.count);
        assertEquals(Integer.valueOf(1), listener.pathLevels.get(bad.getAbsolutePath()));
        assertEquals(Integer.valueOf(0), listener.pathLevels.get(good.getAbsolutePath()));
    }
}
