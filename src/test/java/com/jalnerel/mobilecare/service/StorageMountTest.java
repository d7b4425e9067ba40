package com.jalnerel.mobilecare.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.helper.PrivacyDbVerifier;
import com.jalnerel.mobilecare.helper.VerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A storage mounted while the app's service runs: the privacy store on it is checked (and made
 * from its templates) without the user opening the locker.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageMountTest {

    @Test
    public void aMountedStorageGetsThePrivacyStoreChecked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Robolectric.buildService(MobileCareService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PrivacyDbVerifier.getInstance().getResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
        shadowOf(Looper.getMainLooper()).idle();

        VerifyResult result = null;
        for (int i = 0; i < 250 && (result == null || result.status == 0); i++) {
            Thread.sleep(20);
            result = PrivacyDbVerifier.getInstance().getResult();
        }
        assertNotNull("store checked", result);
        assertEquals(9, result.status);
        assertTrue(result.paths.locherFile.isFile());
    }
}
