/*
 * Keeps the antivirus module's persistent state in one shared instance: virus database versions,
 * app update notices, the last scan's results, lifetime counters and protection switches. Each
 * accessor reads or writes one key through the getters and setters inherited from IConfig, so
 * values outlive the process and every caller sees the same data. The last scan's malware entries
 * and the removed packages are each stored as one semicolon-joined string. Items are appended to
 * that string one at a time, split back into lists on read, and reconciled against each other by
 * mergeResult. Some keys come from string resources through mContext, so they match the settings
 * screens.
 */
package com.jalnerel.mobilecare.dao;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;

public class AntiVirusConfig extends IConfig {

    // 病毒升级
    private final String PREFERENCES_PURCHASED_VIRUS_VERSION = "purchased_virus_version";
    private final String PREFERENCES_LASTEST_VIRUS_VERSION = "lastest_virus_version";
    private final String PREFERENCES_VIRUS_VERSION = "virus_version";
    private final String PREFERENCES_LAST_DB_UPDATE_SUCCESS_TIME = "last_db_update_success_time";
    private final String PREFERENCES_APP_UPDATE_INFO = "app_update_info";
    private final String PREFERENCES_APP_UPDATE_INFO_VERSION = "app_update_info_version";
    private final String PREFERENCES_DB_NEED_UPDATE = "app_db_need_update";
    private final String PREFERENCES_IS_ENTER_ANTIVIRUS = "preferences_is_enter_antivirus";
    private final String SCAN_MODEL_TYPE = "scan_model_type";

    private final String PREFERENCES_LAST_SCAN_TIME = "last_scan_time";
    private final String PREFERENCES_LAST_SCAN_ELAPSE = "last_scan_elapse";
    private final String PREFERENCES_LAST_SCAN_MALWARES = "last_scan_malwarelist";
    private final String PREFERENCES_LAST_SCAN_MALWARE__COUNT = "last_scaned_malware_count";
    private final String PREFERENCES_UNINSTALLED_APP = "uninstalled_app";
    private final String PREFERENCES_LAST_SCANED_COUNT = "last_scanned_count";
    private final String PREFERENCES_SCHEDULE_SCAN = "schedule_scan";

    private final String REALTIME_INSTALL_APPS = "Realtime_install_apps";
    private final String REALTIME_DOWNLOAD_APPS = "Realtime_download_apps";
    private final String REALTIME_LAST_ENABLE_TIME = "realtime_last_enable_time";

    private final String PREFERENCES_THREAT_DETECTED_COUNT = "threat_detected_count";
    private final String PREFERENCES_TOTAL_SCANED_COUNT = "total_scan_count";
    private final String PREFERENCES_UPDATE_DB_COUNT = "update_db";
    private final String AVL_IS_DB_UPDATE = "avl_db_is_update";
    private final String LAST_AVL_DB_UPDATE_TIME = "last_avl_db_update_time";

    private final String REALTIME_PROTECT_ENABLED = "Realtime_Protect_Enabled";

    /**
     * Lazily created by getInstance; syncObj guards creation so concurrent first calls build only
     * one object.
     */
    private static AntiVirusConfig mInstance = null;
    private final static Object syncObj = new Object();

    @Override
    public void setDefault() {

    }

    /**
     * Checks for null once without the lock as the fast path, then again inside it, because
     * another thread may have created the instance while this one waited.
     */
    public static AntiVirusConfig getInstance() {
        if (mInstance == null) {
            synchronized (syncObj) {
                if (mInstance == null) {
                    mInstance = new AntiVirusConfig();
                }
            }
        }
        return mInstance;
    }

    // 最新病毒库版本号
    public String getLastestVirusVersion() {
        String result = getString(PREFERENCES_LASTEST_VIRUS_VERSION);
        // An empty stored value means no version has been recorded yet. A fixed placeholder is
        // then saved, so this read and later reads return the same non-empty string.
        if ("".equals(result)) {
            result = "100.100.100.100";
            setString(PREFERENCES_LASTEST_VIRUS_VERSION, result);
        }
        // Returns a fresh read rather than result, so the value is whatever the store holds after
        // the write.
        return getString(PREFERENCES_LASTEST_VIRUS_VERSION);
    }

    public void setLastestVirusVersion(String value) {
        setString(PREFERENCES_LASTEST_VIRUS_VERSION, value);
    }

    // 当前病毒库版本号
    public String getVirusVersion() {
        return getString(PREFERENCES_VIRUS_VERSION);
    }

    public void setVirusVersion(String value) {
        setString(PREFERENCES_VIRUS_VERSION, value);
    }

    // 升级推送信息
    public void saveAppUpdateInfo(String value) {
        // Tags the notice with the running app's version code, which getAppUpdateInfo compares
        // against to drop notices saved by an older build.
        setString(PREFERENCES_APP_UPDATE_INFO, value);
        setAppUpdateInfoVersion(getCurrentVersionCode());
    }

    public String getAppUpdateInfo() {
        // Hides notices saved under an older app version. For example, a notice saved at version
        // code 5 is read after the app updates to 6; 5 < 6, so null is returned until
        // saveAppUpdateInfo runs again.
        if (getAppUpdateInfoVersion() < getCurrentVersionCode()) {
            return null;
        }
        return getString(PREFERENCES_APP_UPDATE_INFO);
    }

    /**
     * 升级推送信息对应的应用版本号
     */
    private int getAppUpdateInfoVersion() {
        return getInt(PREFERENCES_APP_UPDATE_INFO_VERSION);
    }

    private void setAppUpdateInfoVersion(int version) {
        setInt(PREFERENCES_APP_UPDATE_INFO_VERSION, version);
    }

    public boolean getAvlDbIsUpdate() {
        return getBool(AVL_IS_DB_UPDATE);
    }

    public void setAvlDbIsUpdate(boolean value) {
        setBool(AVL_IS_DB_UPDATE, value);
    }

    public long getAVlDBLastUpdateTime() {
        return getLong(LAST_AVL_DB_UPDATE_TIME);
    }

    public void setAVlLastUpdateTime(long value) {
        setLong(LAST_AVL_DB_UPDATE_TIME, value);
    }

    /**
     * 当前应用版本号
     */
    private int getCurrentVersionCode() {
        // Stays -1 if the package lookup throws; the exception is swallowed, so callers get -1
        // instead of an error.
        int versionCode = -1;
        try {
            PackageManager manager = ApplicationUtil.getAppContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(ApplicationUtil.getAppContext()
                    .getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {}
        return versionCode;
    }

    public boolean dbNeedUpdate() {
        return getBool(PREFERENCES_DB_NEED_UPDATE);
    }

    public void setDBNeedUpdate(boolean value) {
        setBool(PREFERENCES_DB_NEED_UPDATE, value);
    }

    // 该用户已购买的病毒库版本
    public String getPurchasedVirusVersion() {
        return getString(PREFERENCES_PURCHASED_VIRUS_VERSION);
    }

    public void setPurchasedVirusVersion(String value) {
        setString(PREFERENCES_PURCHASED_VIRUS_VERSION, value);
    }

    public long getLastScanTime() {
        return getLong(PREFERENCES_LAST_SCAN_TIME);
    }

    public void setLastScanTime(long value) {
        setLong(PREFERENCES_LAST_SCAN_TIME, value);
    }

    public void setLastScanElapse(String value) {
        setString(PREFERENCES_LAST_SCAN_ELAPSE, value);
    }

    public String getLastScanElapse() {
        return getString(PREFERENCES_LAST_SCAN_ELAPSE);
    }

    public void addLastScanMalware(String malwareInfo) {
        String malware = getString(PREFERENCES_LAST_SCAN_MALWARES);
        // Entries are joined with ';' and no separator goes before the first: "" plus "a" gives
        // "a", then adding "b" gives "a;b". An entry that itself holds ';' comes back as two
        // entries from getLastScanMalwareList.
        if ("".equals(malware)) {
            malware += malwareInfo;
        } else {
            malware += ";" + malwareInfo;
        }
        setString(PREFERENCES_LAST_SCAN_MALWARES, malware);
    }

    public void resetLastScanMalware() {
        setString(PREFERENCES_LAST_SCAN_MALWARES, "");
    }

    public String getLastScanMalwares() {
        return getString(PREFERENCES_LAST_SCAN_MALWARES);
    }

    public ArrayList<String> getLastScanMalwareList() {
        ArrayList<String> list = new ArrayList<String>();
        // Splitting an empty string yields one empty element, so with nothing stored the list is
        // [""] rather than empty; mergeResult skips such entries.
        String[] malwareinfo = getLastScanMalwares().split(";");
        for (int i = 0; i < malwareinfo.length; i++) {
            list.add(malwareinfo[i]);
        }
        return list;

    }

    /**
     * Clears the malware list, the removed-package list and the scanned count, but leaves the
     * stored malware count untouched.
     */
    public void resetLastScanResult() {
        setString(PREFERENCES_LAST_SCAN_MALWARES, "");
        setString(PREFERENCES_UNINSTALLED_APP, "");
        setLastScannedCount(0);
    }

    public void setLastScannedCount(long value) {
        setLong(PREFERENCES_LAST_SCANED_COUNT, value);
    }

    public long getLastScannedCount() {
        return getLong(PREFERENCES_LAST_SCANED_COUNT);
    }

    public void setLastScanedMalwareCount(long value) {
        setLong(PREFERENCES_LAST_SCAN_MALWARE__COUNT, value);
    }

    public long getLastScanedMalwareCount() {
        return getLong(PREFERENCES_LAST_SCAN_MALWARE__COUNT);
    }

    public void addDeletedMalware(String pkgname) {
        String deleted = getString(PREFERENCES_UNINSTALLED_APP);
        // Same ';'-joining rule as addLastScanMalware, applied to removed package names.
        if ("".equals(deleted)) {
            deleted += pkgname;
        } else {
            deleted += ";" + pkgname;
        }
        setString(PREFERENCES_UNINSTALLED_APP, deleted);
    }

    public String getDeletedMalwares() {
        return getString(PREFERENCES_UNINSTALLED_APP);
    }

    public ArrayList<String> getDeletedMalwareList() {
        ArrayList<String> list = new ArrayList<String>();
        String[] malware = getDeletedMalwares().split(";");
        for (int i = 0; i < malware.length; i++) {
            list.add(malware[i]);
        }
        return list;

    }

    public void resetDeletedMalwares() {
        setString(PREFERENCES_UNINSTALLED_APP, "");
    }

    /**
     * Drops each scan entry whose package was removed since the scan, then writes both lists back
     * so each keeps only its unmatched entries.
     */
    public void mergeResult() {
        ArrayList<String> malwarelist = getLastScanMalwareList();
        ArrayList<String> deletedlist = getDeletedMalwareList();
        // Walks the removed list backwards, so removing index i cannot shift entries not yet
        // visited.
        for (int i = deletedlist.size() - 1; i >= 0; i--) {
            String deleted = deletedlist.get(i);
            if (!"".equals(deleted)) {
                for (int j = 0; j < malwarelist.size(); j++) {
                    String malware = malwarelist.get(j);
                    // Matching is by substring, and only the first matching entry is removed. With
                    // entries ["x.app risk", "y.app risk"] and removed ["x.app"], the first entry
                    // and "x.app" both go, leaving ["y.app risk"] and an empty removed list.
                    if (!"".equals(malware) && malware.contains(deleted)) {
                        malwarelist.remove(j);
                        deletedlist.remove(i);
                        // Each removed package cancels at most one scan entry, and index i must
                        // not be read again once it has been removed.
                        break;
                    }
                }
            }
        }


        // Rebuilds the stored strings from the filtered lists through the same append methods, so
        // the ';' format stays identical.
        resetLastScanMalware();
        for (int i = 0; i < malwarelist.size(); i++) {
            addLastScanMalware(malwarelist.get(i));
        }

        resetDeletedMalwares();
        for (int i = 0; i < deletedlist.size(); i++) {
            addDeletedMalware(deletedlist.get(i));
        }
    }

    public void addThreatDetectedCount(int addvalue) {
        // Goes through getThreatDetectedCount, so a negative stored total is reset to 0 before the
        // addition.
        long count = getThreatDetectedCount();
        setLong(PREFERENCES_THREAT_DETECTED_COUNT, count + addvalue);
    }

    public long getThreatDetectedCount() {
        long count = getLong(PREFERENCES_THREAT_DETECTED_COUNT);
        // Negative stored counts are clamped to 0, and the clamp is written back.
        if (count < 0) {
            count = 0;
            setLong(PREFERENCES_THREAT_DETECTED_COUNT, count);
        }
        return count;
    }

    public boolean realtimeProtectionEnabled() {
        // The key comes from a string resource via mContext, so it is the same key the settings
        // preference uses.
        return getBool(mContext.getString(R.string.pref_key_security_enable_realtime_protection));
    }

    public void setRealtimeProtectionEnabled(boolean status) {
        setBool(mContext.getString(R.string.pref_key_security_enable_realtime_protection), status);
        // Only turning protection off records the current time under the last-enable-time key;
        // turning it on keeps the previous time.
        if (!status) {
            setLastEnableTime(System.currentTimeMillis());
        }
    }

    public void setRealtimeDownloadApps(int value) {
        setInt(REALTIME_DOWNLOAD_APPS, value);
    }

    public int getRealtimeDownloadApps() {
        return getInt(REALTIME_DOWNLOAD_APPS);
    }

    public void setRealtimeInstallApps(int value) {
        setInt(REALTIME_INSTALL_APPS, value);
    }

    public int getRealtimeInstallApps() {
        return getInt(REALTIME_INSTALL_APPS);
    }

    public long getLastEnableTime() {
        return getLong(REALTIME_LAST_ENABLE_TIME);
    }

    public void setLastEnableTime(long value) {
        setLong(REALTIME_LAST_ENABLE_TIME, value);
    }

    /**
     * Adds the last scan's count to the running total: 100 + 20 gives 120. Call this once per
     * scan, after setLastScannedCount; a second call adds the same count again.
     */
    public void setTotalScanCount() {
        long total = getTotalScanCount();
        total += getLastScannedCount();
        setLong(PREFERENCES_TOTAL_SCANED_COUNT, total);
    }

    public long getTotalScanCount() {
        return getLong(PREFERENCES_TOTAL_SCANED_COUNT);
    }

    public boolean installProtectionEnabled() {
        // Reads through db with an explicit default of true instead of getBool, so install
        // protection counts as on when it was never stored.
        return db.getBoolean(mContext.getString(R.string.pref_key_security_enable_install_protection), true);
    }

    public boolean downloadProtectionEnabled() {
        // Like install protection: on until it is explicitly set to false.
        return db.getBoolean(mContext.getString(R.string.pref_key_security_enable_download_protection), true);
    }

    public void setInstallProtectionEnabled(boolean status) {
        setBool(mContext.getString(R.string.pref_key_security_enable_install_protection), status);
    }

    /**
     * Resets only the malware count, install protection and the update flag; scan lists, counters
     * and the other switches are kept.
     */
    public void restoreDefault() {
        setLastScanedMalwareCount(0);
        setInstallProtectionEnabled(true);
        setDBNeedUpdate(false);
    }

    public boolean isEnterAntiVirus() {
        return getBool(PREFERENCES_IS_ENTER_ANTIVIRUS);
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public void enterAntiVirus() {
        setBool(PREFERENCES_IS_ENTER_ANTIVIRUS, true);
    }

    public void setScanModel(int model) {
        setInt(SCAN_MODEL_TYPE, model);
    }

    public int getScanModel() {
        return getInt(SCAN_MODEL_TYPE);
    }
}
