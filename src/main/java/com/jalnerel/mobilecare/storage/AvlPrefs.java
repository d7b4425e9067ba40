package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;

import java.util.ArrayList;

public class AvlPrefs extends BasePrefs {
    private static AvlPrefs instance;
    private static final Object lock = new Object();

    /**
     * Database partial updating flag.
     */
    private final String avlUpdatedKey = "avl_db_is_update";

    /**
     * Record the last time when database is partially updated.
     */
    private final String lastAvlUpdateTimeKey = "last_avl_db_update_time";

    /**
     * Database partial updating time.
     */
    private final String avlUpdateTimeKey = "avl_db_update_time";

    /**
     * Database partial updating times.
     */
    private final String avlUpdateCountKey = "avl_db_update_count";

    /**
     * Time of the last manual update check.
     */
    private final String manualCheckTimeKey = "avl_db_manual_check_time";

    /**
     * Auto update flag.
     */
    private final String autoUpdateKey = "avl_db_can_auto_update";

    /**
     * Is scan needed.
     */
    private final String scanNeededKey = "preferences_is_need_scan";

    private AvlPrefs() {
    }

    public static AvlPrefs getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AvlPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Whether avl db is partially updated.
     *
     * @return true - Is updated false - Else
     */
    public boolean isAvlDbUpdated() {
        return getBoolean(avlUpdatedKey);
    }

    /**
     * Mark this db is partially updated.
     *
     * @param flag A flag.
     */
    public void setAvlDbUpdated(boolean flag) {
        putBoolean2(avlUpdatedKey, flag);
    }

    /**
     * Whether is auto update enabled
     */
    public boolean isAutoUpdateEnabled() {
        // Auto update is off until explicitly enabled.
        return prefs.getBoolean(autoUpdateKey, false);
    }

    /**
     * Set the auto update flag
     */
    public void setAutoUpdateEnabled(boolean flag) {
        putBoolean2(autoUpdateKey, flag);
    }

    /**
     * Get the last time when auto update occurred.
     *
     * @return A long value.
     */
    public long getLastAvlUpdateTime() {
        return getLong(lastAvlUpdateTimeKey);
    }

    /**
     * Set the last time when auto update occurred.
     */
    public void setLastAvlUpdateTime(long time) {
        putLong2(lastAvlUpdateTimeKey, time);
    }

    /**
     * Record the manual check time.
     */
    public void setManualCheckTime(long time) {
        putLong2(manualCheckTimeKey, time);
    }

    /**
     * Get the last time when user has manually checked for updates.
     */
    public long getManualCheckTime() {
        return getLong(manualCheckTimeKey);
    }

    /**
     * Set the DB update time.
     *
     * @param time The value of db update time
     */
    public void setAvlDbUpdateTime(long time) {
        putLong2(avlUpdateTimeKey, time);
        // Every call also logs to the weekly report, so restoring or resetting this time adds a
        // log entry too.
        WeeklyReportLogger.getInstance().logDbUpdate();
    }

    public long getAvlDbUpdateTime() {
        return getLong(avlUpdateTimeKey);
    }

    /**
     * Increment the DB update counter.
     */
    public void incrementAvlDbUpdateCount() {
        int count = getAvlDbUpdateCount() + 1;
        putInt2(avlUpdateCountKey, count);
    }

    /**
     * Get the DB update count
     *
     * @return the value of db update count
     */
    public int getAvlDbUpdateCount() {
        return getInt(avlUpdateCountKey);
    }

    /**
     * Set the last scan time.
     *
     * @param value Time.
     */
    public void setLastScanElapse(String value) {
        putString2("last_scan_elapse", value);
    }

    /**
     * Add the malware.
     *
     * @param path The path of malware.
     */
    public void addLastScanMalware(String path) {
        // The list is stored as one string joined by ';', with no separator before the first
        // entry. For example, "" becomes "a", then "a;b". An entry containing ';' reads back as
        // two entries.
        String oldMalwares = getString("last_scan_malwarelist");
        String newMalwares;

        if ("".equals(oldMalwares)) {
            newMalwares = oldMalwares + path;
        } else {
            newMalwares = oldMalwares + ";" + path;
        }
        putString2("last_scan_malwarelist", newMalwares);
    }

    /**
     * Clear the malware.
     */
    public void clearLastScanMalware() {
        putString2("last_scan_malwarelist", "");
    }

    /**
     * Get the last scan malwares' path.
     *
     * @return the Path of malware.
     */
    public String getLastScanMalware() {
        return getString("last_scan_malwarelist");
    }

    public ArrayList<String> getLastScanMalwareList() {
        ArrayList<String> results = new ArrayList<String>();
        // An empty stored string splits into one empty element, so the list has size 1, not 0.
        // Callers such as reconcileScanLists skip "" entries.
        String[] items = getLastScanMalware().split(";");
        for (int i = 0; i < items.length; i++) {
            results.add(items[i]);
        }
        return results;
    }

    /**
     * Reset the last scan results.
     */
    public void resetScanResults() {
        // Clears both lists and the scanned count. The malware count and total scan count are left
        // as they are.
        putString2("last_scan_malwarelist", "");
        putString2("uninstalled_app", "");
        setLastScannedCount(0);
    }

    /**
     * Set the last count of scan made.
     *
     * @param amount An amount.
     */
    public void setLastScannedCount(long amount) {
        putLong2("last_scanned_count", amount);
    }

    /**
     * Get the last count of scan made.
     *
     * @return An amount.
     */
    public long getLastScannedCount() {
        return getLong("last_scanned_count");
    }

    /**
     * Set the last scanned malware count.
     */
    public void setLastScanedMalwareCount(long results) {
        putLong2("last_scaned_malware_count", results);
    }

    public void addUninstalledApp(String pkg) {
        String oldPkgs = getString("uninstalled_app");
        // Same ';' joining rule as addLastScanMalware; getUninstalledAppList likewise yields [""]
        // when nothing is stored.
        if ("".equals(oldPkgs)) {
            oldPkgs = oldPkgs + pkg;
        } else {
            oldPkgs = oldPkgs + ";" + pkg;
        }
        putString2("uninstalled_app", oldPkgs);
    }

    public String getUninstalledApp() {
        return getString("uninstalled_app");
    }

    public ArrayList<String> getUninstalledAppList() {
        ArrayList<String> result = new ArrayList<String>();
        String[] pkgs = getUninstalledApp().split(";");
        for (int i = 0; i < pkgs.length; i++) {
            result.add(pkgs[i]);
        }
        return result;
    }

    public void clearUninstalledApp() {
        putString2("uninstalled_app", "");
    }

    /**
     * Drop each malware entry that contains an uninstalled app, together with that app entry.
     */
    public void reconcileScanLists() {
        ArrayList<String> lastScanMalwareList = getLastScanMalwareList();
        ArrayList<String> uninstalledAppList = getUninstalledAppList();

        // Goes backwards so removing index i does not shift the app entries not yet visited.
        for (int i = uninstalledAppList.size() - 1; i >= 0; i--) {
            String app = uninstalledAppList.get(i);
            if (!"".equals(app)) {
                for (int j = 0; j < lastScanMalwareList.size(); j++) {
                    String malware = lastScanMalwareList.get(j);
                    // Substring match: app "com.foo" removes the malware entry
                    // "/data/com.foo.apk". Only the first matching malware entry is removed per
                    // app, because of the break.
                    if (!"".equals(malware) && malware.contains(app)) {
                        lastScanMalwareList.remove(j);
                        uninstalledAppList.remove(i);
                        break;
                    }
                }
            }
        }

        // Both lists are rewritten through the add methods so the stored joining format stays the
        // same. Apps with no matching malware entry are kept.
        clearLastScanMalware();
        for (int i = 0; i < lastScanMalwareList.size(); i++) {
            addLastScanMalware(lastScanMalwareList.get(i));
        }

        clearUninstalledApp();
        for (int i = 0; i < uninstalledAppList.size(); i++) {
            addUninstalledApp(uninstalledAppList.get(i));
        }
    }

    /**
     * Set the time of last enable real time protection.
     *
     * @param lastTime
     */
    public void setRealtimeLastEnableTime(long lastTime) {
        putLong2("realtime_last_enable_time", lastTime);
    }

    /**
     * mark that scan needed
     */
    public void markScanNeeded() {
        // Records the current time; isScanNeeded turns true three days after this.
        putLong2(scanNeededKey, System.currentTimeMillis());
    }

    public boolean isScanNeeded() {
        long markTime = getLong(scanNeededKey);
        // At least 259,200,000 ms (three days) since the mark. This uses >=, unlike the strict >
        // in WifiSecurityDelayPrefs.
        return System.currentTimeMillis() - markTime >= 3 * 24 * 60 * 60 * 1000;
    }

    /**
     * add this total count to total scan count
     */
    public void addTotalScanCount() {
        // Adds the last scanned count to the total, so calling this twice for one scan counts that
        // scan twice.
        putLong2("total_scan_count", getTotalScanCount() + getLastScannedCount());
    }

    /**
     * get this total
     */
    public long getTotalScanCount() {
        return getLong("total_scan_count");
    }

    /**
     * Whether the not-scanned reminder is enabled
     *
     * @return true, is enabled
     */
    public boolean isScanReminderEnabled() {
        String key = appContext.getString(R.string.key_antivirus_not_scanned_notification);
        // The key comes from a string resource. It defaults to true when never written, unlike the
        // getBoolean reads in this class.
        return prefs.getBoolean(key, true);
    }

    /**
     * set the value of key
     *
     * @param reminder
     */
    public void setScanReminderEnabled(boolean reminder) {
        String key = appContext.getString(R.string.key_antivirus_not_scanned_notification);
        putBoolean2(key, reminder);
    }

    public void resetScanState() {
        setLastScanedMalwareCount(0);
        // Resetting the scan state also turns the not-scanned reminder back on.
        setScanReminderEnabled(true);
    }
}
