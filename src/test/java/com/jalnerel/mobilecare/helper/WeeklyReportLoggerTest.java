package com.jalnerel.mobilecare.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalnerel.mobilecare.model.WeeklyReportItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The weekly report's counts: each clean adds its freed bytes to the clean row (type 2) and counts
 * one more clean; each deep clean counts on its own row (type 6).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeeklyReportLoggerTest {

    private static WeeklyReportItem row(WeeklyReportLogger logger, int type) {
        if (logger.getReportItems() == null) {
            return null;
        }
        for (WeeklyReportItem item : logger.getReportItems()) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void cleansAddUpTheirBytesAndCounts() {
        WeeklyReportLogger logger = new WeeklyReportLogger();
        // counted from what the report already holds (its database may outlive one test)
        WeeklyReportItem before = row(logger, 2);
        long usage0 = before == null ? 0 : before.usage;
        long value0 = before == null ? 0 : before.value;
        WeeklyReportItem deep = row(logger, 6);
        long deep0 = deep == null ? 0 : deep.usage;
        logger.logValueUsage(1000);
        logger.logValueUsage(2500);
        logger.logDeepClean();
        logger.logDeepClean();
        logger.logDeepClean();

        WeeklyReportItem cleaned = row(logger, 2);
        assertEquals(usage0 + 2, cleaned.usage);
        assertEquals(value0 + 3500, cleaned.value);
        assertEquals(deep0 + 3, row(logger, 6).usage);
        assertEquals("25%", logger.formatUsagePercent(3500));
    }
}
