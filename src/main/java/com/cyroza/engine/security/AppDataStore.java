/*
 * Reads and writes app scan data through a ContentResolver, using four provider tables addressed
 * by the contentUri of WhiteListColumns, ScanInfoColumns, ScanCacheColumns and VirDesColumns. The
 * WhiteListColumns table holds package entries (pkg_name, is_apk, v_name, level), which are
 * inserted once per name, listed, counted and cleared. The ScanInfoColumns table holds full
 * AppInfo rows that toContentValues writes and readAppInfo reads back, so the two must keep the
 * same column names. ScanCacheColumns rows are keyed by path: saveRecords writes them by sending
 * each PendingScan either to a per-row update or to one bulk insert, and getAllRecords reads them
 * back.
 */
package com.cyroza.engine.security;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.WhiteListEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppDataStore {
    /**
     * Taken once from the Context in the constructor; every provider query, insert, update and
     * delete in this class goes through it.
     */
    ContentResolver resolver;

    public AppDataStore(Context context) {
        resolver = context.getContentResolver();
    }

    /**
     * Removes package entries whose pkg_name matches. String.valueOf turns a null argument into
     * the text "null", so a null pkgName matches only rows holding that literal. The method
     * returns 0 whatever the provider deleted.
     */
    public int deleteByPkgName(String pkgName) {
        String where = "pkg_name=?";
        resolver.delete(WhiteListColumns.contentUri, where, new String[]{String.valueOf(pkgName)});
        return 0;
    }

    /**
     * Replaces an app's row by deleting and then inserting. The key is pkg_name when the package
     * name is set, and scan_path otherwise. For example, an AppInfo with a null package name and
     * scan path /sdcard/a.apk first deletes the rows whose scan_path is /sdcard/a.apk and then
     * inserts the new row, so repeated saves leave one row for that key instead of piling up
     * copies.
     */
    public long saveAppInfo(AppInfo info) {
        String where = info.getPkgName() != null ? "pkg_name=?" : "scan_path=?";
        String[] whereArgs = {info.getPkgName() != null ? info.getPkgName() : String.valueOf(info.getScanPath())};
        resolver.delete(ScanInfoColumns.contentUri, where, whereArgs);
        resolver.insert(ScanInfoColumns.contentUri, toContentValues(info));
        return 0L;
    }

    /**
     * Adds a package entry only when the query for that pkg_name finds no row. A null cursor
     * counts as no row, so the insert still runs. An Exception from the query or the insert is
     * swallowed after the cursor is closed; any other Throwable also closes the cursor and is then
     * rethrown.
     */
    public long insertIfNotExists(String pkgName, int isApk, String vName, int level) {
        Cursor cursor = null;
        String where = "pkg_name=?";
        try {
            cursor = resolver.query(WhiteListColumns.contentUri, null, where, new String[]{String.valueOf(pkgName)}, null);
            if (cursor == null || (cursor != null && !cursor.moveToNext())) {
                ContentValues values = new ContentValues();
                values.put("pkg_name", pkgName);
                values.put("is_apk", isApk);
                values.put("v_name", vName);
                values.put("level", level);
                resolver.insert(WhiteListColumns.contentUri, values);
            }
            // A null cursor has nothing to close, so the method returns here before the final
            // close.
            if (cursor == null) {
                return 0L;
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return 0L;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        cursor.close();
        return 0L;
    }

    /**
     * Queries the VirDesColumns table with the caller's selection. It returns null when the
     * selection or its arguments are null, so callers must check for null and must close any
     * cursor they get back.
     */
    public Cursor queryRecords(String where, String[] args) {
        if (where == null || args == null) {
            return null;
        }
        return resolver.query(VirDesColumns.contentUri, null, where, args, null);
    }

    /**
     * Builds an AppInfo from the row the cursor points at, using the column names that
     * toContentValues writes. The caller must position the cursor first and keeps ownership of it,
     * because this method neither moves nor closes it.
     */
    public AppInfo readAppInfo(Cursor cursor) {
        AppInfo info;
        if (cursor == null) {
            return null;
        }
        info = new AppInfo();
        info.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
        info.setPkgName(cursor.getString(cursor.getColumnIndex("pkg_name")));
        info.setAppVersion(cursor.getString(cursor.getColumnIndex("app_version")));
        info.setAppVersionCode(cursor.getInt(cursor.getColumnIndex("app_vc")));
        info.setLastUpdateTime(cursor.getLong(cursor.getColumnIndex("LastUpdateTime")));
        info.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        info.setIsSystem(cursor.getInt(cursor.getColumnIndex("issystem")));
        info.setAppIcon(cursor.getBlob(cursor.getColumnIndex("app_icon")));
        info.setScanPath(cursor.getString(cursor.getColumnIndex("scan_path")));
        info.setVirusName(cursor.getString(cursor.getColumnIndex("v_name")));
        info.setVirusDescription(cursor.getString(cursor.getColumnIndex("v_description")));
        info.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
        info.setAppWhite(cursor.getInt(cursor.getColumnIndex("app_white")));
        return info;
    }

    //获取所有的扫描记录
    public List getAllRecords() {
        AppInfo info;
        // Collects every ScanCacheColumns row as an AppInfo. An exception during the read is
        // swallowed and the rows gathered so far are returned, so an empty list can mean an empty
        // table or a failed read.
        List result = new ArrayList();
        try {
            Cursor cursor = resolver.query(ScanCacheColumns.contentUri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info = new AppInfo();
                    // Only a stored 1 counts as true; bulkInsertRecords and updateRecords write
                    // either 1 or 0.
                    boolean sdFlag = cursor.getInt(cursor.getColumnIndex("sd_flag")) == 1;
                    info.setSdFlag(sdFlag);
                    info.setPkgName(cursor.getString(cursor.getColumnIndex("pkg")));
                    info.setScanPath(cursor.getString(cursor.getColumnIndex("path")));
                    info.setFastHash(cursor.getString(cursor.getColumnIndex("fast_hash")));
                    info.setHash(cursor.getString(cursor.getColumnIndex("hash")));
                    String lib_ver = cursor.getString(cursor.getColumnIndex("lib_ver"));
                    info.setLibVersion(lib_ver);
                    info.setEngineVersion(cursor.getString(cursor.getColumnIndex("engine_ver")));
                    info.setVirusName(cursor.getString(cursor.getColumnIndex("virus_name")));
                    info.setScanModel(cursor.getInt(cursor.getColumnIndex("scan_model")));
                    info.setCloudVirusName(cursor.getString(cursor.getColumnIndex("cloud_virus_name")));
                    info.setCloudScanTime(cursor.getString(cursor.getColumnIndex("cloud_scan_time")));
                    result.add(info);
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Splits the PendingScan items by localScan. Items flagged true are updated in place by path
     * through updateRecords, the rest are added through bulkInsertRecords, and the updates run
     * before the inserts. Every element must be a PendingScan, or the cast in the loop throws
     * ClassCastException.
     */
    public void saveRecords(List recordList) {
        List<PendingScan> updateList = new ArrayList<PendingScan>();
        List localScanList = new ArrayList();
        for (PendingScan record : (List<PendingScan>) recordList) {
            if (record.localScan) {
                localScanList.add(record);
            } else {
                updateList.add(record);
            }

        }
        updateRecords(localScanList);
        bulkInsertRecords(updateList);
    }

    /**
     * Inserts into the VirDesColumns table and returns true whatever the insert returns.
     */
    public boolean insertValues(ContentValues values) {
        resolver.insert(VirDesColumns.contentUri, values);
        return true;
    }

    /**
     * sql is used as the whole selection with no arguments, so any values must already be written
     * into it. Returns false for null input or when no row changed.
     */
    public boolean updateValues(ContentValues values, String sql) {
        if (values == null || sql == null) {
            return false;
        }
        if (resolver.update(VirDesColumns.contentUri, values, sql, null) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Counts WhiteListColumns rows through the query cursor, and returns 0 when the provider gives
     * no cursor.
     */
    public int countPkgs() {
        Cursor cursor = resolver.query(WhiteListColumns.contentUri, null, null, null, null);
        int count;
        if (cursor == null) {
            count = 0;
        } else {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Deletes ScanInfoColumns rows by scan_path, the same key that saveAppInfo uses when the
     * package name is null.
     */
    public int deleteByScanPath(String scanPath) {
        String where = "scan_path=?";
        resolver.delete(ScanInfoColumns.contentUri, where, new String[]{String.valueOf(scanPath)});
        return 0;
    }

    /**
     * Maps an AppInfo to the ScanInfoColumns columns that readAppInfo reads back. Null input gives
     * null, and bulkInsertAppInfos would place that null in its array as it is.
     */
    public ContentValues toContentValues(AppInfo info) {
        ContentValues values = null;
        if (info != null) {
            values = new ContentValues();
            values.put("v_name", info.getVirusName());
            values.put("v_description", info.getVirusDescription());
            values.put("scan_path", info.getScanPath());
            values.put("issystem", info.getIsSystem());
            values.put("level", info.getLevel());
            values.put("pkg_name", info.getPkgName());
            values.put("app_name", info.getAppName());
            values.put("app_version", info.getAppVersion());
            values.put("app_vc", info.getAppVersionCode());
            values.put("create_time", info.getCreateTime());
            values.put("LastUpdateTime", info.getLastUpdateTime());
            values.put("app_icon", info.getAppIcon());
            values.put("app_white", info.getAppWhite());
        }
        return values;
    }

    //增加扫描记录
    public void bulkInsertRecords(List recordList) {
        // Builds one ContentValues per PendingScan in list order and sends all of them in a single
        // bulkInsert; an empty list sends an empty array. sd_flag is stored as 1 or 0 to match the
        // check in getAllRecords.
        ContentValues[] values = new ContentValues[recordList.size()];
        int i = 0;

        for (PendingScan record : (List<PendingScan>) recordList) {
            AppInfo info = record.appInfo;
            ContentValues v = new ContentValues();
            v.put("sd_flag", info.isSdFlag() ? 1 : 0);
            v.put("pkg", info.getPkgName());
            v.put("path", info.getScanPath());
            v.put("fast_hash", info.getFastHash());
            v.put("hash", info.getHash());
            v.put("lib_ver", info.getLibVersion());
            v.put("engine_ver", info.getEngineVersion());
            v.put("virus_name", info.getVirusName());
            v.put("scan_model", info.getScanModel());
            v.put("cloud_virus_name", info.getCloudVirusName());
            v.put("cloud_scan_time", info.getCloudScanTime());
            values[i++] = v;
        }
        resolver.bulkInsert(ScanCacheColumns.contentUri, values);
    }

    //查询所有包名
    public List getAllPkgNames() {
        // Lists the pkg_name values from WhiteListColumns, skipping rows where it is null. A null
        // cursor gives an empty list.
        List result = new ArrayList();
        Cursor cursor = resolver.query(WhiteListColumns.contentUri, null, null, null, null);
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            if (pkgName != null) {
                result.add(pkgName);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Removes cached scan rows whose lib_ver differs from the given version, which drops results
     * recorded under another library version.
     */
    public void deleteByLibVerNot(String version) {
        String where = "lib_ver <> ?";
        resolver.delete(ScanCacheColumns.contentUri, where, new String[]{String.valueOf(version)});
    }

    public void noop() {
    }

    //修改扫描记录
    public void updateRecords(List recordList) {
        // Issues one update per record, writing the same columns as bulkInsertRecords and matching
        // rows by path. The count of updated rows is not checked.
        for (PendingScan pendingScan : (List<PendingScan>) recordList) {
            AppInfo info = pendingScan.appInfo;
            ContentValues[] values = new ContentValues[recordList.size()];
            ContentValues v = new ContentValues();
            v.put("sd_flag", info.isSdFlag() ? 1 : 0);
            v.put("pkg", info.getPkgName());
            v.put("path", info.getScanPath());
            v.put("fast_hash", info.getFastHash());
            v.put("hash", info.getHash());
            v.put("lib_ver", info.getLibVersion());
            v.put("engine_ver", info.getEngineVersion());
            v.put("virus_name", info.getVirusName());
            v.put("scan_model", info.getScanModel());
            v.put("cloud_virus_name", info.getCloudVirusName());
            v.put("cloud_scan_time", info.getCloudScanTime());
            resolver.update(ScanCacheColumns.contentUri, v, "path = ?", new String[]{String.valueOf(info.getScanPath())});
        }
    }

    //查看某个pkgName的app信息
    public AppInfo getAppInfo(String pkgName) {
        // Returns the first ScanInfoColumns row for pkgName, read through readAppInfo. Returns
        // null when there is no cursor or no match, and closes the cursor on both paths that
        // obtain one.
        Cursor cursor = null;
        String where = "pkg_name = ?";
        cursor = resolver.query(ScanInfoColumns.contentUri, null, where, new String[]{String.valueOf(pkgName)}, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToNext()) {
            AppInfo info = readAppInfo(cursor);
            cursor.close();
            return info;
        }
        cursor.close();
        return null;
    }

    /**
     * Reads WhiteListColumns rows into WhiteListEntry objects and drops rows with a null pkg_name,
     * as getAllPkgNames does.
     */
    public List getPkgEntries() {
        List result = new ArrayList();
        Cursor cursor = resolver.query(WhiteListColumns.contentUri, null, null, null, null);
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            WhiteListEntry entry = new WhiteListEntry();
            String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
            int isApk = cursor.getInt(cursor.getColumnIndex("is_apk"));
            String vName = cursor.getString(cursor.getColumnIndex("v_name"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            if (pkgName != null) {
                entry.setPkgName(pkgName);
                entry.setIsApk(isApk);
                entry.setVirusName(vName);
                entry.setLevel(level);
                result.add(entry);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes every ScanInfoColumns row before the bulk insert, so the table ends up holding only
     * the given entries; an empty list leaves it empty.
     */
    public void replaceAppInfos(List entries) {
        resolver.delete(ScanInfoColumns.contentUri, null, null);
        bulkInsertAppInfos(entries);
    }

    public void clearPkgs() {
        resolver.delete(WhiteListColumns.contentUri, null, null);
    }

    /**
     * Converts each AppInfo with toContentValues in iteration order, then sends the whole array in
     * one bulkInsert call.
     */
    public void bulkInsertAppInfos(List list) {
        ContentValues[] values = new ContentValues[list.size()];
        int i = 0;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            values[i++] = toContentValues((AppInfo) iterator.next());
        }
        resolver.bulkInsert(ScanInfoColumns.contentUri, values);
    }

    /**
     * Returns the ScanInfoColumns rows as AppInfo objects, keeping only those with a non-null
     * v_name.
     */
    public List getAllAppInfos() {
        List result = new ArrayList();
        Cursor cursor = resolver.query(ScanInfoColumns.contentUri, null, null, null, null);
        if (cursor == null) {
            return result;
        }
        while (cursor.moveToNext()) {
            AppInfo info = readAppInfo(cursor);
            if (info.getVirusName() != null) {
                result.add(info);
            }
        }
        cursor.close();
        return result;
    }
}
