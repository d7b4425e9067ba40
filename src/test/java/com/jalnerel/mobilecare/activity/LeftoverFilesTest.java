package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.ResidualFileEnum;
import com.jalnerel.mobilecare.engine.ResidualFileScanTest;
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
 * removed package whose folder the residual rules name opens the leftover dialog, and its "clean"
 * deletes the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LeftoverFilesTest {

    @Test
    public void removedAppsLeftoversAreOfferedAndCleaned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd, "GoneApp/cache");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "data.bin"));
        out.write(new byte[100]);
        out.close();
        // The rules are copied out of res/raw again when the copy's size differs, so the rule goes
        // in without Android's metadata table.
        assertTrue(new ResidualFileEnum(R.raw.app_residual).isDone());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getFilesDir(), "app_residual.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        ResidualFileScanTest.addRule(db, "Gone App", "com.example.gone", "GoneApp");
        db.close();

        Robolectric.buildService(MobileCareService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));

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
        assertTrue(dialog.messageText.getText().toString().contains("Gone App"));
        dialog.findViewById(R.id.button_negative).performClick();
        assertFalse(new File(sd, "GoneApp").exists());
        assertTrue(dialog.isFinishing());
    }
}
