package com.jalnerel.mobilecare.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AutoScanHelper;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The scheduled scan: when a weekday alarm fires, the running service's AutoScanService scans,
 * cleans the junk file the test makes and tells so in the scan log notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScanTest {

    @Test
    public void alarmRunsTheScanWhichCleansAndNotifies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "junk");
        dir.mkdirs();
        File tmp = new File(dir, "a.tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(new byte[4096]);
        out.close();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        Robolectric.buildService(MobileCareService.class).create();

        AutoScanHelper.scheduleAutoScan("2,4", "12:00");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        new AutoScanReceiver().onReceive(app,
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 1000 && (tmp.exists() || shadowOf(notifications).getNotification(R.drawable.icon_sanlog) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("junk cleaned", tmp.exists());
        assertNotNull("scan log notified", shadowOf(notifications).getNotification(R.drawable.icon_sanlog));
    }
}
