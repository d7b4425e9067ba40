package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.service.MobileCareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Leftover files after an uninstall: with the app's service running, the system's broadcast of a
 * removed package whose folder the shipped residual rules (res/raw/app_residual) name opens the
 * leftover dialog, and its "clean" deletes the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoverFilesTest {

    @Test
    public void removedAppsLeftoversAreOfferedAndCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd, "WhatsApp/Media");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "data.bin"));
        out.write(new byte[100]);
        out.close();

        Robolectric.buildService(MobileCareService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.whatsapp")));

        Intent leftovers = null;
        for (int i = 0; i < 300 && leftovers == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && AppResidualActivity.class.getName().equals(started.getComponent().getClassName())) {
                leftovers = started;
            }
        }
        assertNotNull("leftover dialog opened", leftovers);
        AppResidualActivity dialog = Robolectric.buildActivity(AppResidualActivity.class, leftovers).setup().get();
        assertTrue(dialog.messageText.getText().toString().contains("WhatsApp"));
        dialog.findViewById(R.id.button_negative).performClick();
        assertFalse(new File(sd, "WhatsApp").exists());
        assertTrue(dialog.isFinishing());
    }
}
