package com.jalnerel.mobilecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ScanLogger;
import com.jalnerel.mobilecare.helper.ValueHolder;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.storage.PromotionConfigPrefs;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.WeeklyReportPrefs;
import com.jalnerel.mobilecare.util.DateTimeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The scan log: a repair writes a log through ScanLogger; the log screen lists it, opens its
 * details, and deletes it. The clean result's weekly report label opens the report.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanLogTest {

    @After
    public void promotionLoadsEnd() throws InterruptedException {
        OneKeyCleanTest.awaitPromotionLoads();
    }

    @Test
    public void writtenLogIsListedOpenedAndDeleted() throws Exception {
        ScanLogger logger = new ScanLogger();
        assertTrue(logger.createLog(0));
        logger.writeLine("Junkfiles: 12 KB");
        for (String name : new String[] {"a.tmp", "b.log", "c.tmp"}) {
            logger.writeLine("Deleted: /sdcard/junk/" + name); // as the repair's DeleteLogListener
        }
        logger.writeLine("param1"); // the repair's end of an entry
        logger.close();
        File log = logger.findLatestLog(0);

        final ScanLogActivity screen = Robolectric.buildActivity(ScanLogActivity.class).setup().get();
        AVLDbUpgradeTest.idleUntil(() -> screen.logAdapter.getCount() == 1);
        assertEquals(1, screen.logAdapter.getCount());
        ScanLogEntry entry = screen.logEntries.get(0);
        assertEquals(log, entry.file);
        assertEquals(screen.getLocalizedString("scan_log_type_main"), entry.type);

        ListView list = screen.findViewById(R.id.scan_log_list);
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanLogDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(log.getPath(), opened.getStringExtra("param1"));
        // the entry's row shows its first lines; its Details link shows every deleted file
        ScanLogDetailActivity detail = Robolectric.buildActivity(ScanLogDetailActivity.class, opened).setup().get();
        AVLDbUpgradeTest.idleUntil(() -> detail.adapter != null);
        ((ListView) detail.findViewById(R.id.log_detail_list)).getChildAt(0).findViewById(R.id.detail).performClick();
        ScanLogItemDetailsActivity items = Robolectric.buildActivity(ScanLogItemDetailsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        AVLDbUpgradeTest.idleUntil(() -> items.detailView.getText().length() > 0);
        String shown = items.detailView.getText().toString();
        assertTrue(shown, shown.contains("junk/a.tmp") && shown.contains("junk/b.log") && shown.contains("junk/c.tmp"));

        screen.findViewById(R.id.btn_select_all).performClick();
        assertTrue(screen.deleteButton.isEnabled());
        screen.findViewById(R.id.btn_log_delete).performClick();
        AVLDbUpgradeTest.idleUntil(() -> !log.exists() && screen.logAdapter.getCount() == 0);
        assertFalse(log.exists());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.logAdapter.getCount());
    }

    @Test
    public void aLoggerClosedAfterOneScanLogsTheNext() throws Exception {
        ScanLogger logger = new ScanLogger();
        assertTrue(logger.createLog(1));
        logger.close();
        assertTrue(logger.createLog(1));
        logger.writeLine("Deleted: /sdcard/junk/d.tmp");
        logger.close();
        String written = new String(java.nio.file.Files.readAllBytes(logger.findLatestLog(1).toPath()));
        assertTrue(written, written.contains("junk/d.tmp"));
    }

    @Test
    public void emptyItemDetailsStopLoading() throws Exception {
        ValueHolder.getInstance().setValue(""); // an entry with no lines of its own
        ScanLogItemDetailsActivity items = Robolectric.buildActivity(ScanLogItemDetailsActivity.class).setup().get();
        AVLDbUpgradeTest.idleUntil(() -> !items.helper.isShowing());
        assertFalse(items.helper.isShowing());
        assertEquals("", items.detailView.getText().toString());
    }

    @Test
    @Config(application = MobileCare.class)
    public void cleanResultOpensTheWeeklyReport() {
        new PromotionConfigPrefs().setWeeklyReportStatus("1"); // the servers' promotion switch
        // the first start stamps the report's time: a week has passed since
        new WeeklyReportPrefs().setLastReportTime(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        // what a clean of 3500 bytes today left (ScanListFragment.startCleaning)
        new ScanPrefs().setRepairTodaySize(DateTimeUtil.getDayStart(System.currentTimeMillis()), 3500);
        new WeeklyReportLogger().logValueUsage(3500);
        new WeeklyReportLogger().logBoost(); // a boost
        new WeeklyReportLogger().logAntivirusUsage(2); // two threats
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class,
                new Intent().putExtra("param2", true)).setup().get();
        assertEquals(result.getLocalizedString("weekly_report_str"),
                ((TextView) result.findViewById(R.id.subtitle_text)).getText().toString());
        result.findViewById(R.id.action_bar).performClick();
        Intent opened = shadowOf(result).getNextStartedActivity();
        assertEquals(WeeklyReportActivity.class.getName(), opened.getComponent().getClassName());
        WeeklyReportActivity report = Robolectric.buildActivity(WeeklyReportActivity.class, opened).setup().get();
        assertTrue(((TextView) report.findViewById(R.id.weekly_report_des)).getText().toString().contains("25%"));
        // each label is followed by its figures: the size and its unit, the count of boosts, of threats
        ViewGroup header = (ViewGroup) report.findViewById(R.id.tv_junk_text).getParent();
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i < header.getChildCount(); i++) {
            shown.append(((TextView) header.getChildAt(i)).getText()).append('|');
        }
        assertEquals("Junk cleaned|3.50|KB|Device boosted|1|Times|Threats stopped|2|Times|", shown.toString());
    }
}
