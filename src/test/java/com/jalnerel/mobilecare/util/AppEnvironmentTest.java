package com.jalnerel.mobilecare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.jalnerel.mobilecare.helper.StringResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppEnvironmentTest {

    private static void writePackage(String code, String stringsXml) throws Exception {
        File dir = new File(Logger.getItems(), "res");
        dir.mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, code + ".zip")));
        zip.putNextEntry(new ZipEntry(code + "/strings.xml"));
        zip.write(stringsXml.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
    }

    @Test
    public void aDownloadedPackageOverridesTheBundledStringsUntilTheBundledLanguageIsChosen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppEnvironment env = AppEnvironment.getInstance();
        assertTrue(env.isBuiltInLanguage(AppEnvironment.languageCodes[0]));
        String bundledOk = StringResources.getString("ok");

        assertFalse(env.loadLanguage("values-de"));
        writePackage("values-de", "<resources><string name=\"ok\">Gut</string>"
                + "<string name=\"feedback\">Zeile eins\\nZeile zwei</string></resources>");
        assertTrue(env.hasLanguageFile("values-de"));
        assertTrue(env.loadLanguage("values-de"));
        assertEquals("Gut", StringResources.getString("ok"));
        assertEquals("Zeile eins\nZeile zwei", StringResources.getString("feedback"));
        // A key the package lacks still comes from the app's own resources.
        assertEquals("Send", StringResources.getString("feedback_submit"));

        assertTrue(env.loadLanguage(AppEnvironment.languageCodes[0]));
        assertEquals(bundledOk, StringResources.getString("ok"));
    }
}
