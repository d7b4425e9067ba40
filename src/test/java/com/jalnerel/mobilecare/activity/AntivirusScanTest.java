package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.avl.OpenAVLService;
import com.jalnerel.mobilecare.security.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/**
 * The virus scan from the security zone: its antivirus entry opens the antivirus home, whose fast
 * scan entry opens the scan screen, which scans the installed apps through the scan service (whose
 * process ends once it has answered) and opens the result with the threat found.
 */
@RunWith(RobolectricTestRunner.class)
public class AntivirusScanTest {

    /** The entries are ripple views, which click on the finger's lift, after the ripple. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void fastScanShowsTheInfectedAppWithItsVirusName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestApps.install(app, "com.example.infected", "x " + TestApps.EICAR + " x");
        TestApps.install(app, "com.example.clean", "nothing to see");
        OpenAVLService service = Robolectric.buildService(OpenAVLService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenAVLService.class),
                service.onBind(new Intent()));

        SecurityZoneActivity zone = Robolectric.setupActivity(SecurityZoneActivity.class);
        tap(zone.findViewById(R.id.security_zone_av_container));
        Intent antivirus = shadowOf(zone).getNextStartedActivity();
        assertEquals(AntivirusActivity.class.getName(), antivirus.getComponent().getClassName());

        AntivirusActivity home = Robolectric.buildActivity(AntivirusActivity.class, antivirus).setup().get();
        tap(home.findViewById(R.id.action_fast_scan));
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
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView threats = (ListView) done.findViewById(R.id.threat_listView);
        assertEquals(1, threats.getAdapter().getCount());
        android.view.View row = threats.getAdapter().getView(0, null, threats);
        assertEquals("AvTest/Android.Eicar.a", ((TextView) row.findViewById(R.id.view_app_name)).getText().toString());
        String elapsed = ((TextView) done.findViewById(R.id.threat_txt_time)).getText().toString();
        assertTrue(elapsed, elapsed.matches("Elapsed time: [0-9:]+"));
    }
}
