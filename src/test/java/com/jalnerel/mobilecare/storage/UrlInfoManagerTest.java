package com.jalnerel.mobilecare.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalnerel.mobilecare.model.UrlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The threat URL list: importing the list shipped as R.raw.threaturl (MD5 keys of URLs, zipped)
 * makes its URLs known as threats, and other URLs stay unknown.
 */
@RunWith(RobolectricTestRunner.class)
// The store needs no part of the app beyond an Application.
@Config(application = android.app.Application.class)
public class UrlInfoManagerTest {

    private static final String LISTED = "http://malware.testing.google.test/testing/malware/";

    @Test
    public void bundledListMarksItsUrlsAsThreats() throws Exception {
        UrlInfoManager manager = UrlInfoManager.getInstance();
        manager.importUrlFile(null);

        UrlInfo info = null;
        // The import runs on a background worker.
        for (int i = 0; i < 100 && info == null; i++) {
            Thread.sleep(50);
            info = manager.getUrlInfo(LISTED);
        }
        assertNotNull(info);
        assertEquals(1, info.threat);
        assertNull(manager.getUrlInfo("http://example.com/"));
    }
}
