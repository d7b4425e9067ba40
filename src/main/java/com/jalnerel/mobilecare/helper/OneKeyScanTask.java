/*
 * Guards a single OptimizationEngine so that only one caller type uses it at a time. startScan
 * claims the engine for a type such as MAIN_SCAN. startRepair, stopScan and repairCancel act only
 * when called with that same type. Ownership is released by repairCancel once a scan or repair has
 * finished, or by restoreDefault once the engine is back in its normal state. For example, while
 * MAIN_SCAN owns the engine, startScan(WIDGET_SCAN) returns null. Result queries pass straight
 * through to the engine without locking.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide owner of one OptimizationEngine. scanPattern records which caller's scan holds the
 * engine. SCAN_NORMAL means no caller holds it.
 */
public class OneKeyScanTask {

    private static OneKeyScanTask mOneKeyScanTask;

    private OptimizationEngine mOptimizationEngine;

    private int                 scanPattern = SCAN_NORMAL;

    /**
     * The value -1 lies outside the caller types 0 to 3, so it can mark the engine as free.
     */
    public static final int     SCAN_NORMAL = -1;
    /** 普通方式扫描 */
    public static final int     MAIN_SCAN = 0;
    /** widget方式扫描 */
    public static final int     WIDGET_SCAN = 1;
    /** pc端方式扫描 */
    public static final int     PC_SCAN = 2;
    
    /** 自动扫描 */
    public static final int		AUTO_SCAN = 3;

    private static final Object synObj = new Object();

    private OneKeyScanTask() {
        mOptimizationEngine = new OptimizationEngine();
    }

    /**
     * The instance is created lazily. The null check is repeated under synObj so that two threads
     * racing past the first check still build only one instance.
     */
    public static OneKeyScanTask getInstance() {
        if (mOneKeyScanTask == null) {
            synchronized (synObj) {
                if (mOneKeyScanTask == null) {
                    mOneKeyScanTask = new OneKeyScanTask();
                }
            }
        }
        return mOneKeyScanTask;
    }

    /**
     * Returns null while another scan holds the engine. Otherwise it resets the engine and records
     * the caller's type before handing the engine out.
     */
    public synchronized OptimizationEngine startScan(int scanType){
    	Logger.d("scanPattern:" + scanPattern);
        if (scanPattern != SCAN_NORMAL) {
            return null;
        }
        mOptimizationEngine.restoreDefault();
        this.scanPattern = scanType;
        return mOptimizationEngine;
    }

    /**
     * Only the owning caller may repair, and only while the engine reports STATE_SCAN_FINISH.
     */
    public synchronized boolean startRepair(int scanType) {
        if (scanType != scanPattern) {
            return false;
        }
        if (mOptimizationEngine.getState() == OptimizationEngine.STATE_SCAN_FINISH) {
            mOptimizationEngine.repair(scanPattern);
            return true;
        }
        return false;
    }

    /**
     * Stopping does not release ownership. scanPattern keeps the caller's type until repairCancel
     * or restoreDefault clears it.
     */
    public synchronized boolean stopScan(int scanType) {
        if (scanType != scanPattern) {
            return false;
        }
        mOptimizationEngine.stopScan(scanPattern);
        return true;
    }

    /**
     * Releases ownership only when the engine is in STATE_SCAN_FINISH or STATE_REPAIR_FINISH. In
     * any other state nothing changes.
     */
    public synchronized boolean repairCancel(int scanType) {
        if (scanType != scanPattern) {
            return false;
        }
        if (mOptimizationEngine.getState() == OptimizationEngine.STATE_SCAN_FINISH
                || mOptimizationEngine.getState() == OptimizationEngine.STATE_REPAIR_FINISH) {
            mOptimizationEngine.repairCancel(scanType);
            scanPattern = SCAN_NORMAL;
            return true;
        }
        return false;
    }

    /**
     * Clears ownership only when the engine reports STATE_NORMAL. Otherwise it does nothing.
     */
    public synchronized void restoreDefault() {
        if (mOptimizationEngine.getState() == OptimizationEngine.STATE_NORMAL) {
            scanPattern = SCAN_NORMAL;
        }
    }

    public int getState() {
        return mOptimizationEngine.getState();
    }

    public Map<String, List<ScanItem>> getScanResult() {
        return mOptimizationEngine.getScanResult();
    }

    /**
     * Returns null both when there are no results and when the type has no entry.
     */
    public List<ScanItem> getScanResult(String type) {
        return getScanResult() == null ? null : getScanResult().get(type);
    }

    public boolean delResultItem(String type, String packageName) {
        return mOptimizationEngine.delResultItem(type, packageName);
    }

    public boolean delResultItem(String type, String secType, String packageName) {
        return mOptimizationEngine.delResultItem(type, secType, packageName);
    }

    /**
     * Returns the engine's map as is, so the result may be null.
     */
    public HashMap<String, Long> getNeedRepairSize() {
        return mOptimizationEngine.getNeedRepairSize();
    }

    /**
     * Read without synchronization, so the value may be stale against a concurrent start or
     * release.
     */
    public int getScanPattern() {
        return scanPattern;
    }
}
