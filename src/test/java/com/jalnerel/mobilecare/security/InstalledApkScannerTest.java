package com.jalnerel.mobilecare.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.VirusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Install protection's ignore rule: an app on the ignore list is checked and reported clean (the
 * report of a threat, from the install broadcast to the alert, is RealtimeProtectionTest's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstalledApkScannerTest {

    static VirusInfo installAndScan(Application app) throws Exception {
        PackageInfo info = TestApps.install(app, "com.example.sms", TestApps.SMS_PAY);

        final VirusInfo[] found = new VirusInfo[1];
        InstalledApkScanner scanner = new InstalledApkScanner(app, new FileScannerListener() {
            public void onScanStart(VirusInfo virusInfo, int type) { }
            public void onScanEnd(VirusInfo virusInfo, int type) { found[0] = virusInfo; }
        });
        SystemMessage.getInstance().start(app);
        scanner.start();
        SystemMessage.getInstance().send(SystemMessage.APP_INSTALL, "param1", info.packageName);
        for (int i = 0; i < 1500 && found[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        scanner.stop();
        assertNotNull("scanned", found[0]);
        return found[0];
    }

    @Test
    public void ignoredAppIsNotReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanItem ignored = new ScanItem();
        ignored.setEnumType("malware_enum");
        ignored.setPackageName("com.example.sms");
        new IgnoreItemDao(app).insert(ignored);
        assertEquals("", installAndScan(app).mVirusName);
    }
}
