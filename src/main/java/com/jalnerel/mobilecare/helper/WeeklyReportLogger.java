/*
 * Keeps one running row per feature type in a WeeklyReportStore. Each log call reads the row for
 * its type and then either inserts a new row or updates that type's row with summed totals and the
 * current time. getInstance returns a lazily created shared instance, while the public constructor
 * can still build separate loggers over the same store. The class also maps a byte size to a
 * coarse percentage string and can delete all rows on a background thread.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.WeeklyReportItem;
import com.jalnerel.mobilecare.storage.WeeklyReportStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.util.List;

/**
 * 统计每周的使用情况。
 */
public class WeeklyReportLogger {
    private static WeeklyReportLogger instance;
    /**
     * Guards creation of the shared instance, so concurrent first calls to getInstance construct
     * only one logger.
     */
    private static final Object lock = new Object();
    WeeklyReportStore dao;

    public WeeklyReportLogger() {
        this.dao = new WeeklyReportStore(AppEnv.getContext());
    }

    public static WeeklyReportLogger getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WeeklyReportLogger();
                }
            }
        }

        return instance;
    }

    /**
     * 病毒扫描时的扫描结果
     */
    public void logAntivirusUsage(int threats) {
        // A null item from getReportItem means this type has no row yet.
        Logger.logInfo("logAntivirus: " + threats);
        //获取数据库中与当前type保存的数据
        WeeklyReportItem item = getReportItem(WeeklyReportItem.TYPE_ANTIVIRUS);

        WeeklyReportItem newItem = new WeeklyReportItem();
        newItem.type = WeeklyReportItem.TYPE_ANTIVIRUS;
        newItem.datetime = System.currentTimeMillis();

        //没有数据，就插入
        if (item == null) {
            // The antivirus row adds up threats, not calls. For example, a stored 3 plus a new 2
            // updates the row to 5.
            newItem.usage = threats;
            dao.insert(newItem);
        } else {//有数据，就更新
            newItem.usage = item.usage + threats;
            // The update replaces the type's row and stamps it with the current time, so datetime
            // records the last log call.
            dao.updateByType(newItem);
        }
    }

    /**
     * 将数据量保存到数据库
     */
    public void logValueUsage(long bytes) {
        //获取数据库中与当前type保存的数据
        WeeklyReportItem item = getReportItem(WeeklyReportItem.TYPE_CLEAN);
        // The clean row counts calls in usage and sums bytes in value. For example, usage 4 and
        // value 1000, logged with 500, becomes 5 and 1500.
        WeeklyReportItem newItem = new WeeklyReportItem();

        newItem.type = WeeklyReportItem.TYPE_CLEAN;
        newItem.datetime = System.currentTimeMillis();

        //没有数据，就插入
        if (item == null) {
            newItem.usage = 1;
            newItem.value = bytes;
            dao.insert(newItem);
        } else {
            newItem.usage = item.usage + 1;
            newItem.value = item.value + bytes;
            dao.updateByType(newItem);
        }
    }

    public void logWifiThreat() {
        logUsage(WeeklyReportItem.TYPE_WIFI_SECURITY);
    }

    public void logDownload() {
        logUsage(WeeklyReportItem.TYPE_INSTALL_APP);
    }

    public void logMaliciousUrl() {
        logUsage(WeeklyReportItem.TYPE_SURFINGGUARD_ANTIPHISHING);
    }

    public void logBoost() {
        logUsage(WeeklyReportItem.TYPE_PHONE_BOOSTER);

    }

    public void logDeepClean() {
        logUsage(WeeklyReportItem.TYPE_DEEP_SCAN);
    }

    public void logDbUpdate() {
        logUsage(WeeklyReportItem.TYPE_DATABASE_UPDATE);
    }

    /**
     * Shared by the single-event loggers: each call adds one to the count for its type.
     */
    private void logUsage(int type) {
        WeeklyReportItem item = getReportItem(type);
        WeeklyReportItem newItem = new WeeklyReportItem();
        newItem.type = type;
        newItem.datetime = System.currentTimeMillis();

        if (item == null) {
            newItem.usage = 1;
            dao.insert(newItem);
        } else {
            newItem.usage = item.usage + 1;
            dao.updateByType(newItem);
        }
    }

    public String formatUsagePercent(long bytes) {
        // parts[0] is read as the numeric text and parts[1] as the unit. A null result gives "0%".
        String[] parts = SizeFormatter.formatSizeParts(bytes, 1);
        if (parts == null) {
            return "0%";
        }
        String number = parts[1];
        // Units up to MB always give 25%, and TB or PB give 95%. Only other units reach the
        // numeric bands below.
        if (number.equals("B") || number.equals("KB") || number.equals("MB")) {
            return "25%";
        }
        if (number.equals("TB") || number.equals("PB")) {
            return "95%";
        }

        String valuePart = parts[0];
        if (valuePart != null || !"".equals(valuePart)) {
            try {
                double value = Double.parseDouble(valuePart);
                // Bands: up to 6 gives 25%, below 8 gives 50%, below 10 gives 70%, below 12 gives
                // 85%, and 12 or more gives 95%. For example, "9.5" gives 70%, and exactly 6 gives
                // 25%. NaN fails every comparison and gives 0%.
                if (value <= 6) {
                    return "25%";
                } else if (value >= 6 && value < 8) {
                    return "50%";
                } else if (value >= 8 && value < 10) {
                    return "70%";
                } else if (value >= 10 && value < 12) {
                    return "85%";
                } else if (value >= 12) {
                    return "95%";
                } else {
                    return "0%";
                }
            } catch (NumberFormatException ex) {
                // Text that cannot be parsed as a number gives 0%.
                return "0%";
            }
        }
        return "0%";
    }

    private WeeklyReportItem getReportItem(int type) {
        return dao.getByType(type);
    }

    public List<WeeklyReportItem> getReportItems() {
        return dao.getAll();
    }

    /**
     * Returns at once. The ReportSaveThread deletes every stored row on its own thread, with no
     * completion callback.
     */
    public void saveInBackground() {
        ReportSaveThread thread = new ReportSaveThread(this);
        thread.start();
    }

}
