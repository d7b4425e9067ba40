package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.privacy.JunkScanFragment;
import com.jalnerel.mobilecare.privacy.PrivacyScanListFragment;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.storage.WeeklyReportPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The one-key scan from the main screen: its scan button runs the quick scan, whose list shows the
 * junk APK files and the clipboard text; the user checks one APK and taps Clean, the result screen
 * opens, the checked APK and the clipboard text are gone and the unchecked APK stays. The deep
 * eraser button runs the junk file scan: Clean removes the checked temp, log and empty folder
 * entries and leaves the unchecked big file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class OneKeyCleanTest {

    static File make(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** Waits for the result screen's promotion loads, which would otherwise report after the test has ended. */
    static void awaitPromotionLoads() throws InterruptedException {
        for (Thread load : Thread.getAllStackTraces().keySet()) {
            if (load.getClass().getName().equals("com.jalnerel.mobilecare.helper.RecommendLoadThread")) {
                load.join();
            }
        }
    }

    @After
    public void promotionLoadsEnd() throws InterruptedException {
        awaitPromotionLoads();
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The list page of the scan screen once its rows are shown, else null. */
    static <T extends Fragment> T page(MainScanActivity scan, Class<T> type) {
        for (Fragment f : scan.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null
                    && f.getView().findViewById(R.id.expandable_list) instanceof ViewGroup
                    && ((ViewGroup) f.getView().findViewById(R.id.expandable_list)).getChildCount() > 0) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The list row whose title is the given text. */
    static View row(Fragment page, String title) {
        ViewGroup list = (ViewGroup) page.getView().findViewById(R.id.expandable_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_group_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void scanListsApkFilesAndClipboardAndCleanRemovesTheChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        // in a folder, the files come after its entry, within the 100 ms that no progress is sent
        File junkApk = make(new File(sd, "Download"), "old.apk", 4096);
        File keptApk = make(new File(sd, "Download"), "keep.apk", 8192);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "card 1234"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_icon).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainScanActivity.class.getName(), next.getComponent().getClassName());
        final MainScanActivity scan = Robolectric.buildActivity(MainScanActivity.class, next).setup().get();

        idleUntil(() -> page(scan, PrivacyScanListFragment.class) != null
                && row(page(scan, PrivacyScanListFragment.class), "old.apk") != null);
        Fragment list = page(scan, PrivacyScanListFragment.class);
        assertNotNull("scan result list", list);
        assertNotNull("clipboard row", row(list, app.getString(R.string.junkfile_type_clipboard_history_str)));
        assertNotNull(row(list, "keep.apk"));
        // APK files start unchecked: the user checks one
        row(list, "old.apk").findViewById(R.id.group_check_icon).performClick();
        AntivirusScanTest.tap(list.getView().findViewById(R.id.clean_btn));

        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        Activity resultScreen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        idleUntil(() -> !junkApk.exists() && clipboard.getText().length() == 0);
        assertFalse(junkApk.exists());
        assertTrue(keptApk.exists());
        assertEquals("", clipboard.getText().toString());
        // the result screen tells the size the clean released: the APK's 4 KB and the clipboard's bytes
        assertEquals("4KB", ((TextView) resultScreen.findViewById(R.id.size_view)).getText().toString());
    }

    @Test
    public void deepScanListsJunkFilesAndCleanRemovesTheChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 500, 500);
        File tmp = make(new File(sd, "junk"), "a.tmp", 100);
        File log = make(new File(sd, "junk"), "b.log", 100);
        File empty = new File(sd, "emptydir");
        empty.mkdirs();
        File big = make(new File(sd, "movies"), "film.mp4", 11 * 1024 * 1024);
        File keep = make(new File(sd, "docs"), "notes.txt", 10);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_deep_label).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainScanActivity.class.getName(), next.getComponent().getClassName());
        final MainScanActivity scan = Robolectric.buildActivity(MainScanActivity.class, next).setup().get();
        idleUntil(() -> page(scan, JunkScanFragment.class) != null
                && row(page(scan, JunkScanFragment.class), "film.mp4") != null);
        Fragment list = page(scan, JunkScanFragment.class);
        assertNotNull("junk file list", list);
        assertNotNull(row(list, app.getString(R.string.junkfile_type_temp_file_str)));
        assertNotNull(row(list, app.getString(R.string.junkfile_type_app_empty_folder_desc_str)));
        // junk files start checked, big files unchecked; the user keeps that and taps Clean
        AntivirusScanTest.tap(list.getView().findViewById(R.id.clean_btn));

        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        idleUntil(() -> !tmp.exists() && !log.exists() && !empty.exists());
        assertFalse(tmp.exists());
        assertFalse(log.exists());
        assertFalse(empty.exists());
        assertTrue(big.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void scanFindingNothingBeforeAnyCleanOpensTheResultWithTheReportDue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PromotionConfigPrefs().setWeeklyReportStatus("1");
        new WeeklyReportPrefs().setLastReportTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_icon).performClick();
        MainScanActivity scan = Robolectric.buildActivity(MainScanActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        Activity resultScreen = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals(app.getString(R.string.weekly_report_str),
                ((TextView) resultScreen.findViewById(R.id.subtitle_text)).getText().toString());
    }

    @Test
    public void quickListShowsTheActionBarOnceTheBackgroundScanEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "card 1234"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.scan_icon).performClick();
        final MainScanActivity scan = Robolectric.buildActivity(MainScanActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idleUntil(() -> page(scan, PrivacyScanListFragment.class) != null);
        assertNotNull("scan result list", page(scan, PrivacyScanListFragment.class));
        // the list's own scan runs on in the background; its end shows the action bar again
        idleUntil(() -> SingletonHelper.getInstance().getState() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        int visibility = scan.findViewById(R.id.action_bar).getVisibility();
        // nothing is cleaned: both scans are released for the next test
        AppState.getInstance().resetScan(0);
        SingletonHelper.getInstance().resetScan(4);
        assertEquals(View.VISIBLE, visibility);
    }
}
