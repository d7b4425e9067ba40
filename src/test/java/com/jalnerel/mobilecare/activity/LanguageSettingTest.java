package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.preference.MainSettingsTest;
import com.jalnerel.mobilecare.preference.MobileCarePreferenceActivity;
import com.jalnerel.mobilecare.stubserver.StubServer;
import com.jalnerel.mobilecare.util.AppEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Choosing a language that is not built in, from the settings screen that the main screen's
 * drawer and the hub's menu open: its package is downloaded from the language server (which
 * offers values-de), and the app then shows that language's strings, on the settings screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {

    @After
    public void backToTheBuiltInLanguage() {
        AppEnvironment.getInstance().loadLanguage(AppEnvironment.languageCodes[0]);
    }

    @Test
    public void aLanguageNotBuiltInIsDownloadedThenUsed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StubServer.start();
        MobileCarePreferenceActivity settings = Robolectric.buildActivity(MobileCarePreferenceActivity.class).setup().get();
        String languageRow = settings.getString(R.string.key_general_language);
        MainSettingsTest.tap(settings, languageRow);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), opened.getComponent().getClassName());
        LanguageSettingActivity screen = Robolectric.buildActivity(LanguageSettingActivity.class, opened).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.languageList);
        int german = java.util.Arrays.asList(AppEnvironment.languageCodes).indexOf("values-de");
        shadowOf(list).performItemClick(german);

        Intent download = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LanguagePkgUpgradeActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("values-de.zip", download.getStringExtra("zipName"));

        final LanguagePkgUpgradeActivity dialog = Robolectric.buildActivity(LanguagePkgUpgradeActivity.class, download).setup().get();
        // The dialog's message view leaves the screen while the progress shows and comes back
        // with the result.
        final TextView message = (TextView) dialog.findViewById(R.id.d_alert_message);
        // The question's "ok" starts the download.
        dialog.findViewById(R.id.button_negative).performClick();
        final String done = dialog.getString(R.string.language_pkg_down_ok);
        for (int i = 0; i < 1500 && !done.contentEquals(message.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, message.getText().toString());
        dialog.findViewById(R.id.button_positive).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

        shadowOf(screen).receiveResult(download, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sprache", StringResources.getString("setting_other_language"));
        assertTrue(screen.isFinishing());
        // Back on the settings screen, its language row reads in the chosen language and names it.
        Preference row = settings.findPreference(languageRow);
        assertEquals("Sprache", row.getTitle().toString());
        assertEquals("Deutsch", row.getSummary().toString());
    }

    @Test
    public void aPackageWithItsStringsAtTheTopIsUsed() throws Exception {
        File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "values-fr.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("strings.xml"));
        out.write("<resources><string name=\"setting_other_language\">Langue</string></resources>".getBytes("UTF-8"));
        out.close();
        assertTrue(StringResources.getInstance().loadLanguage(zip));
        assertEquals("Langue", StringResources.getString("setting_other_language"));
    }
}
