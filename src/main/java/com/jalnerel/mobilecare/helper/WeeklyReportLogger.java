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
        Logger.logInfo("logAntivirus: " + threats);
        //获取数据库中与当前type保存的数据
        WeeklyReportItem item = getReportItem(0);

        WeeklyReportItem newItem = new WeeklyReportItem();
        newItem.type = 0;
        newItem.datetime = System.currentTimeMillis();

        //没有数据，就插入
        if (item == null) {
            newItem.usage = threats;
            dao.insert(newItem);
        } else {//有数据，就更新
            newItem.usage = item.usage + threats;
            dao.updateByType(newItem);
        }
    }

    /**
     * 将数据量保存到数据库
     */
    public void logValueUsage(long bytes) {
        //获取数据库中与当前type保存的数据
        WeeklyReportItem item = getReportItem(2);
        WeeklyReportItem newItem = new WeeklyReportItem();

        newItem.type = 2;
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
        logUsage(1);
    }

    public void logDownload() {
        logUsage(3);
    }

    public void logMaliciousUrl() {
        logUsage(4);
    }

    public void logBoost() {
        logUsage(5);

    }

    public void logDeepClean() {
        logUsage(6);
    }

    public void logDbUpdate() {
        logUsage(7);
    }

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
        String[] parts = SizeFormatter.formatSizeParts(bytes, 1);
        if (parts == null) {
            return "0%";
        }
        String number = parts[1];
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

    public void saveInBackground() {
        ReportSaveThread thread = new ReportSaveThread(this);
        thread.start();
    }

}
