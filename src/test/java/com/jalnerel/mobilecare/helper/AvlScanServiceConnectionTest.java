package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;
import com.jalnerel.mobilecare.avl.OpenAVLService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scan the antivirus scan screen runs: its connection binds the scan service, asks for a fast
 * scan and hands each app's verdict to the screen's listener; the threats stay in the engine's
 * table with their virus names, where the screen reads them for the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvlScanServiceConnectionTest {

    static class Screen implements AVLScanListener {
        final Map<String, Integer> levels = new HashMap<String, Integer>();
        int total = -1;
        boolean finished;

        public void ScanCount(int count) { total = count; }
        public void ScanStart() { }
        public void ScanSingleIng(String name, String pkg, String path) { }
        public void ScanSingleEnd(int level, String name, String pkg, String path) { levels.put(pkg, level); }
        public void ScanFinished() { finished = true; }
        public void ScanStop() { finished = true; }
        public void onCrash() { finished = true; }
    }

    void install(Application app, String pkg, String content) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(content.getBytes("UTF-8"));
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void fastScanThroughTheServiceReportsTheThreatWithItsVirusName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.infected", "x X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$ x");
        install(app, "com.example.clean", "nothing to see");
        OpenAVLService service = Robolectric.buildService(OpenAVLService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenAVLService.class),
                service.onBind(new Intent()));

        Screen screen = new Screen();
        AvlScanServiceConnection connection = new AvlScanServiceConnection(0, screen);
        connection.bindScanService();
        for (int i = 0; i < 1500 && !screen.finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", screen.finished);
        assertTrue(screen.total >= 2);
        assertEquals(Integer.valueOf(1), screen.levels.get("com.example.infected"));
        assertEquals(Integer.valueOf(0), screen.levels.get("com.example.clean"));
        List threats = new AppDataStore(app).getAllAppInfos();
        assertEquals(1, threats.size());
        assertEquals("AvTest/Android.Eicar.a", ((AppInfo) threats.get(0)).getVirusName());
        connection.unbindScanService();
    }
}
