package com.cyroza.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.jalnerel.mobilecare.security.TestApps;
import com.jalnerel.mobilecare.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's rules on the native stand-in and its signature library: a threat on the white list
 * is reported safe, and the update fetches only a newer library (the scan itself is tested through
 * the scan screen, AntivirusScanTest, the download of a newer library through the upgrade screen,
 * AVLDbUpgradeTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AVLEngineTest {
    Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    static class Recorder implements AVLScanListener {
        final Map<String, Integer> levels = new HashMap<String, Integer>();
        int count = -1;
        boolean finished;

        public void ScanCount(int n) { count = n; }
        public void ScanStart() { }
        public void ScanSingleIng(String name, String pkg, String path) { }
        public void ScanSingleEnd(int level, String name, String pkg, String path) {
            levels.put(pkg, level);
        }
        public void ScanFinished() { finished = true; }
        public void ScanStop() { finished = true; }
        public void onCrash() { finished = true; }
    }

    @Test
    public void ignoredThreatIsReportedSafe() throws Exception {
        TestApps.install(context, "com.example.infected", "header " + TestApps.EICAR + " trailer");
        AVLEngine.Init(context);
        AppInfo threat = new AppInfo();
        threat.setPackageName("com.example.infected");
        threat.setVirusName("AvTest/Android.Eicar.a");
        threat.setLevel(AVLEngine.LEVEL_MALICIOUS);
        AppActionManager.getInstance().ignore(threat, null);

        Recorder r = new Recorder();
        AVLEngine.FastScan(context, r);
        await(r);
        assertEquals(Integer.valueOf(AVLEngine.LEVEL_SAFE), r.levels.get("com.example.infected"));
        assertTrue(new AppDataStore(context).getAllAppInfos().isEmpty());
    }

    @Test
    public void changedPackageIsScannedAgain() throws Exception {
        TestApps.install(context, "com.example.changed", "a clean package");
        AVLEngine.Init(context);
        Recorder first = new Recorder();
        AVLEngine.FastScan(context, first);
        await(first);
        assertEquals(Integer.valueOf(AVLEngine.LEVEL_SAFE), first.levels.get("com.example.changed"));

        // An update replaced the package file: the stored verdict is the old file's.
        TestApps.install(context, "com.example.changed", "header " + TestApps.EICAR + " trailer");
        Recorder second = new Recorder();
        AVLEngine.FastScan(context, second);
        await(second);
        assertEquals(Integer.valueOf(AVLEngine.LEVEL_MALICIOUS), second.levels.get("com.example.changed"));
    }

    static class Updates implements AVLUpdateCallback {
        int result = Integer.MIN_VALUE;

        public void UpdateStart() { }
        public void UpdateEnd(int size) { result = size; }
        public void UpdateProgress(int percent) { }
    }

    @Test
    public void updateFetchesNothingWhileTheServersLibraryIsTheOneItHas() throws Exception {
        // The download of a newer library is AVLDbUpgradeTest's path; here the server offers the
        // version the engine already has.
        AVLEngine.Init(context);
        String current = AVLEngine.GetVirusDatabaseVersion();
        String library = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/avl.sig")), "UTF-8");
        StubServer.start().table("avl").put("library",
                library.replaceAll("(?m)^version .*$", "version " + current).getBytes("UTF-8"));
        Updates u = new Updates();
        assertEquals(0, AVLEngine.Update(u));
        for (int i = 0; i < 1500 && u.result == Integer.MIN_VALUE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("already current", 0, u.result);
        assertEquals(current, AVLEngine.GetVirusDatabaseVersion());
    }

    @Test
    public void itemUriDeletesOnlyItsRow() {
        android.content.ContentResolver resolver = context.getContentResolver();
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("pkg_name", "com.example.kept");
        resolver.insert(com.cyroza.engine.security.WhiteListColumns.contentUri, values);
        values.put("pkg_name", "com.example.removed");
        android.net.Uri removed = resolver.insert(com.cyroza.engine.security.WhiteListColumns.contentUri, values);

        assertEquals(1, resolver.delete(removed, null, null));
        assertEquals(java.util.Arrays.asList("com.example.kept"), new AppDataStore(context).getAllPkgNames());
    }

    static void await(Recorder r) throws InterruptedException {
        for (int i = 0; i < 1500 && !r.finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", r.finished);
    }
}
