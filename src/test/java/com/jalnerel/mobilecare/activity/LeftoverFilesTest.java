package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.engine.AppResidualFilesDatabase;
import com.jalnerel.mobilecare.engine.ResidualFileScanTest;
import com.jalnerel.mobilecare.model.ScanItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Leftover files after an uninstall: the removed package is looked up in the residual rules as
 * UninstallCheckService does, and the leftover dialog it opens deletes the paths on "clean".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeftoverFilesTest {

    @Test
    public void removedAppsLeftoversAreOfferedAndCleaned() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd, "GoneApp/cache");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "data.bin"));
        out.write(new byte[100]);
        out.close();

        AppResidualFilesDatabase database = new AppResidualFilesDatabase(R.raw.app_residual);
        assertTrue(database.init());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                AppResidualFilesDatabase.APP_RESIDUAL_FILE).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ResidualFileScanTest.addRule(db, "Gone App", "com.example.gone", "GoneApp");
        db.close();

        assertNull(database.checkResidualFileByPackage("com.example.other"));
        ScanItem item = database.checkResidualFileByPackage("com.example.gone");
        assertNotNull(item);
        assertEquals("Gone App", item.getItemName());
        ArrayList<String> paths = new ArrayList<String>();
        for (ScanItem child : item.getChilds()) {
            paths.add(child.getPackageName());
        }
        assertEquals(new File(sd, "GoneApp").getPath(), paths.get(0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppResidualActivity.class);
        intent.putExtra("param1", item.getItemName());
        intent.putExtra("param2", paths);
        intent.putExtra("param3", "1");
        AppResidualActivity dialog = Robolectric.buildActivity(AppResidualActivity.class, intent).setup().get();
        assertTrue(dialog.messageText.getText().toString().contains("Gone App"));
        dialog.findViewById(R.id.button_negative).performClick();
        assertFalse(new File(sd, "GoneApp").exists());
        assertTrue(dialog.isFinishing());
    }
}
