package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.avl.OpenAVLService;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.security.TestApps;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The virus scan from the security zone: its antivirus entry opens the antivirus home, whose fast
 * or deep scan entry opens the scan screen, which scans the installed apps (and, deep, the storage's
 * files) through the scan service (whose process ends once it has answered) and opens the result
 * with the threats found, where they are removed or ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {

    /** The stores an earlier test of this JVM made keep that test's application: made anew. */
    @Before
    public void forgetStores() throws Exception {
        for (Object[] f : new Object[][] {{AntiVirusConfig.class, "mInstance"}, {AvlPrefs.class, "instance"}}) {
            java.lang.reflect.Field instance = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The entries are ripple views, which click on the finger's lift, after the ripple. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the scan of the home's entry (fast or deep) and opens its result screen. */
    static AntivirusScanResultActivity scan(int entry) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OpenAVLService service = Robolectric.buildService(OpenAVLService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenAVLService.class),
                service.onBind(new Intent()));

        SecurityZoneActivity zone = Robolectric.setupActivity(SecurityZoneActivity.class);
        tap(zone.findViewById(R.id.security_zone_av_container));
        Intent antivirus = shadowOf(zone).getNextStartedActivity();
        assertEquals(AntivirusActivity.class.getName(), antivirus.getComponent().getClassName());

        AntivirusActivity home = Robolectric.buildActivity(AntivirusActivity.class, antivirus).setup().get();
        tap(home.findViewById(entry));
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(AntivirusScanActivity.class.getName(), scan.getComponent().getClassName());

        AntivirusScanActivity scanning = Robolectric.buildActivity(AntivirusScanActivity.class, scan).setup().get();
        for (int i = 0; i < 500 && !scanning.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan done", scanning.isFinishing());
        assertTrue("the scan service's process ends after answering", ShadowProcess.wasKilled(Process.myPid()));
        Intent result = shadowOf(scanning).getNextStartedActivity();
        assertEquals(AntivirusScanResultActivity.class.getName(), result.getComponent().getClassName());

        AntivirusScanResultActivity done = Robolectric.buildActivity(AntivirusScanResultActivity.class, result).setup().get();
        idle(100);
        return done;
    }

    static ListView threats(AntivirusScanResultActivity done) {
        return (ListView) done.findViewById(R.id.threat_listView);
    }

    static View row(AntivirusScanResultActivity done, int position) {
        ListView list = threats(done);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void fastScanShowsTheInfectedAppWithItsVirusName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.infected", "x " + TestApps.EICAR + " x");
        TestApps.install(app, "com.example.clean", "nothing to see");

        AntivirusScanResultActivity done = scan(R.id.action_fast_scan);
        assertEquals(1, threats(done).getAdapter().getCount());
        assertEquals("AvTest/Android.Eicar.a", ((TextView) row(done, 0).findViewById(R.id.view_app_name)).getText().toString());
        String elapsed = ((TextView) done.findViewById(R.id.threat_txt_time)).getText().toString();
        assertTrue(elapsed, elapsed.matches("Elapsed time: [0-9:]+"));
    }

    @Test
    public void deepScanListsAnInfectedFileByItsPathAndDeletesIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs();
        File bad = new File(download, "bad.apk");
        FileOutputStream out = new FileOutputStream(bad);
        out.write(("x " + TestApps.EICAR + " x").getBytes("UTF-8"));
        out.close();

        AntivirusScanResultActivity done = scan(R.id.action_deep_scan);
        assertEquals(1, threats(done).getAdapter().getCount());
        assertEquals(bad.getAbsolutePath(), ((TextView) row(done, 0).findViewById(R.id.view_malware_state)).getText().toString());
        done.findViewById(R.id.threat_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertFalse("the file is deleted", bad.exists());
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_normal).getVisibility());
    }

    @Test
    public void uninstalledThreatLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.infected", "x " + TestApps.EICAR + " x");

        AntivirusScanResultActivity done = scan(R.id.action_fast_scan);
        done.findViewById(R.id.threat_btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.infected", uninstall.getDataString());
        // The system uninstalls it and tells the app's running service.
        Robolectric.buildService(MobileCareService.class).create();
        shadowOf(app.getPackageManager()).removePackage("com.example.infected");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.infected")));
        idle(20);
        assertEquals(0, threats(done).getAdapter().getCount());
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_normal).getVisibility());
    }

    @Test
    public void backAsksWhileAThreatIsLeftAndLeavesOnceNoneIs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.infected", "x " + TestApps.EICAR + " x");
        TestApps.install(app, "com.example.payer", "x " + TestApps.SMS_PAY + " x");

        AntivirusScanResultActivity done = scan(R.id.action_fast_scan);
        assertEquals(2, threats(done).getAdapter().getCount());
        row(done, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        done.onBackPressed();
        assertFalse("a threat is left: the screen asks first", done.isFinishing());

        ShadowDialog.getLatestDialog().dismiss();
        row(done, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        done.onBackPressed();
        assertTrue("no threat is left: Back leaves", done.isFinishing());
    }

    @Test
    public void ignoredThreatIsNotListedByTheNextScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.infected", "x " + TestApps.EICAR + " x");

        AntivirusScanResultActivity done = scan(R.id.action_fast_scan);
        row(done, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(View.VISIBLE, done.findViewById(R.id.layout_normal).getVisibility());
        done.finish();

        AntivirusScanResultActivity again = scan(R.id.action_fast_scan);
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_normal).getVisibility());
        assertEquals(0, threats(again).getAdapter().getCount());
    }
}
