package com.jalnerel.mobilecare.avl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.jalnerel.mobilecare.openavl.IAVLScanService;
import com.jalnerel.mobilecare.openavl.IScanListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The scan service other apps bind: a fast scan through its AIDL interface answers each app's
 * verdict, then the service's process ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenAVLServiceTest {

    static class Listener extends IScanListener.Stub {
        final Map<String, Integer> levels = new HashMap<String, Integer>();
        final Map<String, Integer> pathLevels = new HashMap<String, Integer>();
        int count = -1;
        boolean finished;

        public void onScanStart() { }
        public void onScanCount(int n) { count = n; }
        public void onScanFinished() { finished = true; }
        public void onScanSingleEnd(int level, String name, String pkg, String path) {
            levels.put(pkg, level);
            pathLevels.put(path, level);
        }
        public void onScanSingleIng(String name, String pkg, String path) { }
        public void onScanStop() { }
        public void onCrash() { }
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
    public void boundClientGetsEachAppsVerdictFromAFastScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.adware", "xx ADWARE-PUSHER-NOTIFICATION-BOT xx");
        install(app, "com.example.notes", "plain notes app");

        OpenAVLService service = Robolectric.buildService(OpenAVLService.class).create().get();
        IBinder binder = service.onBind(new Intent("com.jalnerel.mobilecare.openavl.IAVLScanService"));
        IAVLScanService remote = IAVLScanService.Stub.asInterface(binder);
        Listener listener = new Listener();
        remote.setScanListener(listener);
        assertEquals(0, remote.fastScan());

        for (int i = 0; i < 1500 && !listener.finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", listener.finished);
        assertEquals(Integer.valueOf(2), listener.levels.get("com.example.adware"));
        assertEquals(Integer.valueOf(0), listener.levels.get("com.example.notes"));
        assertTrue("the service's process ends after answering", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void storageScanAnswersEachFileByItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "download");
        dir.mkdirs();
        File bad = new File(dir, "game.apk");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("..ANDROID-SMS-TRANSPT-SEND-PREMIUM..".getBytes("UTF-8"));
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
