package com.jalnerel.mobilecare.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Leftover files after an uninstall: ResidualFileEnum reads its rules (entry name, package, path
 * relative to the storage root; name and path stored encoded by Encryption) from the app_residual
 * database it copies out of res/raw, and reports the files of packages that are no longer
 * installed; the repair deletes the ones the user checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResidualFileScanTest {

    /** Rule text as the database stores it (Encryption.encode, which the readers undo). */
    public static byte[] encode(String text) throws Exception {
        return Encryption.encode(text.getBytes("utf-8"));
    }

    public static void addRule(SQLiteDatabase db, String name, String pkg, String path) throws Exception {
        ContentValues row = new ContentValues();
        row.put("ename", encode(name));
        row.put("pkg", pkg);
        row.put("filepath", encode(path));
        db.insertOrThrow("app_residual_files", null, row);
    }

    private static File makeFile(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[100]);
        out.close();
        return f;
    }

    @Test
    public void leftoversOfRemovedAppsAreFoundAndDeletedWhileInstalledAppsKeepTheirFiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        File sd = Environment.getExternalStorageDirectory();
        File goneDir = new File(sd, "GoneApp");
        File goneFile = makeFile(new File(goneDir, "cache"), "data.bin");
        File keptDir = new File(sd, "KeptApp");
        makeFile(keptDir, "save.dat");

        PackageInfo kept = new PackageInfo();
        kept.packageName = "com.example.kept";
        kept.applicationInfo = new ApplicationInfo();
        kept.applicationInfo.packageName = kept.packageName;
        shadowOf(context.getPackageManager()).installPackage(kept);

        ResidualFileEnum residual = new ResidualFileEnum(R.raw.app_residual);
        assertTrue(residual.isDone());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                new File(context.getFilesDir(), "app_residual.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        addRule(db, "Gone App", "com.example.gone", "GoneApp");
        addRule(db, "Kept App", "com.example.kept", "KeptApp");
        addRule(db, "Never Made", "com.example.nothing", "NoSuchFolder");
        db.close();

        residual.scan();
        ScanItem root = residual.getResults().get(0);
        assertEquals("residual_files_enum", root.getChildEnumType());
        Set<String> found = new HashSet<String>();
        for (ScanItem child : root.getChildren()) {
            found.add(child.getPackageName());
            assertEquals("Gone App", child.getItemName());
            assertFalse(child.needRepair());
        }
        assertEquals(1, found.size());
        assertTrue(found.contains(goneDir.getPath()));

        // the check the uninstall receiver makes for one package
        ScanItem rule = residual.findResidual("com.example.gone");
        assertNotNull(rule);
        assertEquals(goneDir.getPath(), rule.getChildren().get(0).getPackageName());
        assertNull(residual.findResidual("com.example.nothing"));

        // files stay until the user checks them
        new FileDeleteRepair().accepts(root);
        assertTrue(goneFile.exists());
        for (ScanItem child : root.getChildren()) {
            child.setNeedRepair(true);
        }
        new FileDeleteRepair().accepts(root);
        assertFalse(goneDir.exists());
        assertTrue(new File(keptDir, "save.dat").exists());
    }
}
