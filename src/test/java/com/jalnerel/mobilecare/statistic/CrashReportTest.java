package com.jalnerel.mobilecare.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.CrashHandler;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.service.MobileCareService;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * A crash the crash handler logs goes to the crash report server with the next network change
 * the service hears; once the server keeps it, the log on the SD card goes.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void theLoggedCrashIsUploadedAndThenDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Object> kept = com.jalnerel.mobilecare.stubserver.AnalyticsRoutes.all(StubServer.start(), "crash_report");
        Robolectric.buildService(MobileCareService.class).create();
        AnalyticsTrackerConfig.getInstance().setCrashLogUploadTime(0);

        assertTrue(CrashHandler.logException(new IllegalStateException("scan list empty")));
        File log = Logger.getLogFile("crash.log", false);
        assertTrue(log.exists());

        EventBus.getInstance().sendAction(EventBus.networkStateChangedAction);
        for (int i = 0; i < 500 && (kept.isEmpty() || log.exists()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, kept.size());
        assertFalse(log.exists());
        byte[] zip = (byte[]) ((Object[]) kept.get(0))[1];
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            in.getNextEntry();
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("scan list empty"));
        }
    }
}
