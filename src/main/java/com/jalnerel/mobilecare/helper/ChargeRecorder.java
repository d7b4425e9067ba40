/*
 * Tracks battery charge and discharge cycles and logs each valid cycle's percentage change and
 * length in minutes. onChargeStateChanged opens a charge record, storing the start level and time
 * in AC or USB fields by charger type, and closes any open discharge record. onBatteryLevelChanged
 * closes the charge record and opens a discharge record. All cycle state (flags, start points,
 * averages) lives in BatteryPrefs and is shared by both methods. After each logged cycle, the logs
 * of that type are read back and their integer averages are written to BatteryPrefs.
 */
package com.jalnerel.mobilecare.helper;

import android.os.BatteryManager;

import com.jalnerel.mobilecare.model.LogItem;
import com.jalnerel.mobilecare.storage.BatteryPrefs;
import com.jalnerel.mobilecare.storage.LogStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.List;

/**
 * 充电记录器。
 * 
 * 负责充电/放电过程中的状态跟踪，记录充电和放电的起始点、持续时间、电量变化等信息。
 * 单例模式，保证全局只有一个实例。
 */
public class ChargeRecorder {

    /**
     * Built lazily by getInstance; cycle state is kept in chargeSettings, not in this object.
     */
    private static ChargeRecorder instance;
    private static final Object lock = new Object();

    private BatteryPrefs chargeSettings; // 电池充电设置
    private LogStore logRepository; // 日志存储器

    /**
     * Both lists are overwritten on each average update and read only inside the method that fills
     * them.
     */
    private List<LogItem> recentLogs; // 放电日志列表
    private List<LogItem> pendingLogs; // 充电日志列表

    private ChargeRecorder() {
        chargeSettings = new BatteryPrefs();
    }

    /**
     * 获取单例实例（双重检查锁定）。
     * 
     * @return ChargeRecorder 实例
     */
    public static ChargeRecorder getInstance() {
        // The outer check skips locking once the instance exists; the inner check keeps two
        // threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChargeRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * 开始充电记录，并结束放电记录。
     * 
     * 放电记录结束时计算放电周期的电量变化和时长，保存日志并更新平均值。
     * 
     * @param dcPowerConnected 充电器类型（BatteryManager.EXTRA_PLUGGED 的值）
     * @param batteryPct 当前电池电量百分比
     */
    public void onChargeStateChanged(int dcPowerConnected, int batteryPct) {
        // The start point is taken only when no charge record is open, so repeated calls during
        // one charge keep the first level and time. If the stop flag is set and no record is open,
        // the method returns before the discharge record is closed.
        if (!chargeSettings.isChargingRecord()) {
            if (chargeSettings.isChargingRecordStop()) {
                return;
            }

            // The charger now plugged in (dcPowerConnected) chooses whether the AC or the USB
            // start fields are used.
            if (dcPowerConnected == BatteryManager.BATTERY_PLUGGED_AC) {
                chargeSettings.setChargingPlugged(true);
                chargeSettings.setAcChargingRecordPower(batteryPct);
                chargeSettings.setAcChargingRecordTime(System.currentTimeMillis());
                Logger.logInfo("charing record:" + chargeSettings.getAcChargingRecordPower() + "," + chargeSettings.getAcChargingRecordTime());
            } else {
                chargeSettings.setChargingPlugged(false);
                chargeSettings.setUsbChargingRecordPower(batteryPct);
                chargeSettings.setUsbChargingRecordTime(System.currentTimeMillis());
                Logger.logInfo("charing record:" + chargeSettings.getUsbChargingRecordPower() + "," + chargeSettings.getUsbChargingRecordTime());
            }
            chargeSettings.setChargingRecord(true);
        }

        if (chargeSettings.isDischargingRecord() && !chargeSettings.isDischargingRecordStop()) {
            chargeSettings.setDischargingRecord(false);
            // Elapsed time is cut to whole minutes. For example, a start at 80% and a level of 70%
            // after 125 minutes give powerConsumed 10 and timeElapsed 125, logged as type 4. A
            // drop under 5 points or under one minute is not logged, but the flag stays cleared.
            long timeElapsed = (System.currentTimeMillis() - chargeSettings.getDischargingRecordTime()) / 60000;
            int powerConsumed = chargeSettings.getDischargingRecordPower() - batteryPct;
            Logger.logInfo("record:" + powerConsumed + "," + timeElapsed);
            if (powerConsumed >= 5 && timeElapsed > 0) {
                LogHelper.logCharge(4, String.valueOf(powerConsumed), String.valueOf(timeElapsed));
                // Start fields are zeroed only after a logged cycle; after a dropped one they keep
                // their values until the next start overwrites them.
                chargeSettings.setDischargingRecordPower(0);
                chargeSettings.setDischargingRecordTime(0);
                if (logRepository == null) {
                    logRepository = new LogStore(AppEnv.getContext());
                }
                recentLogs = logRepository.getLogsByType(4);
                if (recentLogs != null) {
                    int count = recentLogs.size();
                    if (count > 0) {
                        int totalPower = 0;
                        int totalTime = 0;
                        for (LogItem item : recentLogs) {
                            // Each entry holds the level change in content and the minutes in
                            // description; text that is not an integer makes Integer.valueOf throw
                            // out of this method.
                            totalPower += Integer.valueOf(item.content);
                            totalTime += Integer.valueOf(item.description);
                        }
                        // Integer division truncates: logs (10,125) and (20,60) give average power
                        // 15 and average time 92.
                        int avgPower = (totalPower / count);
                        int avgTime = (totalTime / count);
                        chargeSettings.setDischargingUsePower(avgPower);
                        chargeSettings.setDischargingUseTime(avgTime);
                    }
                }
            }
        }
    }

    /**
     * 结束充电记录，并开始放电记录。
     * 
     * 充电记录结束时计算充电周期的电量变化和时长，保存日志并更新平均值。
     * 
     * @param batteryPct 当前电池电量百分比
     */
    public void onBatteryLevelChanged(int batteryPct) {
        // Only an open charge record is closed, using the AC or USB start fields chosen by the
        // flag set when charging began. With the stop flag set, the method returns before opening
        // a discharge record.
        if (chargeSettings.isChargingRecord()) {
            if (chargeSettings.isChargingRecordStop()) {
                return;
            }

            chargeSettings.setChargingRecord(false);
            long timeElapsed;
            long powerGained;
            if (chargeSettings.isChargingPlugged()) {
                timeElapsed = (System.currentTimeMillis() - chargeSettings.getAcChargingRecordTime()) / 60000;
                powerGained = batteryPct - chargeSettings.getAcChargingRecordPower();
            } else {
                timeElapsed = (System.currentTimeMillis() - chargeSettings.getUsbChargingRecordTime()) / 60000;
                powerGained = batteryPct - chargeSettings.getUsbChargingRecordPower();
            }

            // For example, 40% to 90% over 95 minutes logs gain 50 and time 95, while a cycle of
            // 600 minutes or more is dropped without a log.
            if (powerGained < 5 || timeElapsed <= 0 || timeElapsed >= 600) {
                // Invalid charging region: skip
            } else {
                Logger.logInfo("record:" + powerGained + "," + timeElapsed);
                int logType;
                // Type 2 marks AC and type 3 USB; averages are kept separately for each type.
                if (chargeSettings.isChargingPlugged()) {
                    logType = 2;
                } else {
                    logType = 3;
                }
                LogHelper.logCharge(logType, String.valueOf(powerGained), String.valueOf(timeElapsed));
                chargeSettings.setUsbChargingRecordPower(0);
                chargeSettings.setUsbChargingRecordTime(0);
                chargeSettings.setAcChargingRecordPower(0);
                chargeSettings.setAcChargingRecordTime(0);

                if (logRepository == null) {
                    logRepository = new LogStore(AppEnv.getContext());
                }
                pendingLogs = logRepository.getLogsByType(logType);
                if (pendingLogs != null) {
                    int count = pendingLogs.size();
                    if (count > 0) {
                        int totalPower = 0;
                        int totalTime = 0;
                        for (LogItem item : pendingLogs) {
                            totalPower += Integer.valueOf(item.content);
                            totalTime += Integer.valueOf(item.description);
                        }
                        int avgPower = totalPower / count;
                        int avgTime = totalTime / count;
                        if (chargeSettings.isChargingPlugged()) {
                            chargeSettings.setAcChargingUsePower(avgPower);
                            chargeSettings.setAcChargingUseTime(avgTime);
                        } else {
                            chargeSettings.setUsbChargingUsePower(avgPower);
                            chargeSettings.setUsbChargingUseTime(avgTime);
                        }
                    }
                }
            }
        }
        // A discharge record opens only if none is open, so later level changes do not move its
        // start point. It also opens when no charge record was open or the charge cycle was
        // dropped.
        if (!chargeSettings.isDischargingRecordStop() && !chargeSettings.isDischargingRecord()) {
            chargeSettings.setDischargingRecordPower(batteryPct);
            chargeSettings.setDischargingRecordTime(System.currentTimeMillis());
            chargeSettings.setDischargingRecord(true);
        }
    }

}
