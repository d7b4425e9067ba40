/*
 * Persists PrivactAdvisorInfo rows through the ORMLite DAO obtained from getHelper, each tagged
 * with a change type: 0 for added scan items and 1 for removed ones. The load methods query by
 * that type. Every database method calls releaseHelper in a finally block, so the helper is
 * released whether the call succeeds or fails. SQL errors are printed and reported as a null list
 * or false rather than thrown.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.model.AppAdInfo;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.model.PrivacyInfo;
import com.jalnerel.mobilecare.model.ScanItem;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class PrivacyAdvisorStore extends DatabaseAccess {
    private static final Object lock = new Object();

    public PrivacyAdvisorStore(Context context) {
        super(context);
    }

    public List<PrivactAdvisorInfo> loadAll() {
        // Despite its name, this returns only rows of change type 0, the ones written by
        // saveAdded.
        return loadByChangeType(0L);
    }

    public List<PrivactAdvisorInfo> loadChanged() {
        return loadByChangeType(1L);
    }

    /**
     * Filters on the "changeType" column; if the query throws, the result is null rather than an
     * empty list.
     */
    public List<PrivactAdvisorInfo> loadByChangeType(long changeType) {
        List<PrivactAdvisorInfo> result = null;
        try {
            Dao<PrivactAdvisorInfo, Integer> dao = getHelper().getPrivactAdvisorDao();
            QueryBuilder<PrivactAdvisorInfo, Integer> builder = dao.queryBuilder();
            builder.where().eq("changeType", changeType);
            result = dao.query(builder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }

    public boolean saveAdded(List<ScanItem> items){
        return saveItems(items, 0);
    }

    public boolean saveRemoved(List<ScanItem> items) {
        return saveItems(items, 1);
    }

    /**
     * A null or empty list returns false without opening the database. Rows are written with
     * autocommit off and committed together at the savepoint. If any create throws, the rows are
     * rolled back and false is returned. Null items are skipped.
     */
    public boolean saveItems(List<ScanItem> items, int changeType) {
        if (items == null || items.size() == 0) {
            return false;
        }
        try {
            // The connection wraps the helper's writable database, so the autocommit switch and
            // the savepoint below both act on the same database the DAO writes through.
            AndroidDatabaseConnection connection = new AndroidDatabaseConnection(getHelper().getWritableDatabase(), true);
            Dao<PrivactAdvisorInfo, Integer> dao = getHelper().getPrivactAdvisorDao();
            dao.setAutoCommit(connection, false);
            Savepoint savePoint = connection.setSavePoint("PrivactAdvisor");
            try {
                for (ScanItem item : items) {
                    PrivactAdvisorInfo info = buildInfo(item, changeType);
                    if (info != null) {
                        dao.create(info);
                    }
                }
                // Rows created in the loop become permanent only here, all together.
                connection.commit(savePoint);
            } catch (SQLException e) {
                connection.rollback(savePoint);
                // Rethrowing hands the error to the outer catch, which prints it and makes the
                // method return false, while releaseHelper still runs.
                throw e;
            } finally {
                // Autocommit is turned back on in every case, after commit or after rollback,
                // before control leaves this block.
                dao.setAutoCommit(connection, true);
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return false;
    }

    /**
     * The item's tag must be a PrivacyInfo. When the item has no package name, the PrivacyInfo's
     * packageName is used instead. Raw ad info is copied only when the PrivacyInfo's own tag is a
     * non-null AppAdInfo.
     */
    private PrivactAdvisorInfo buildInfo(ScanItem item, int changeType) {
        if (item == null) {
            return null;
        }
        PrivactAdvisorInfo result = new PrivactAdvisorInfo();
        result.changeType = changeType;
        result.pkgName = item.getPackageName();
        PrivacyInfo privacyInfo = (PrivacyInfo)item.getTag();
        result.behaviorList = privacyInfo.behaviorList;
        if (TextUtils.isEmpty(result.pkgName)) {
            result.pkgName = privacyInfo.packageName;
        }
        AppAdInfo adInfo = (AppAdInfo)privacyInfo.getTag();
        if (adInfo != null) {
            result.adInfo = adInfo.mRawAdInfo;
        }
        return result;
    }

    public boolean clearAll() {
        boolean result = false;
        try {
            // Deletes every row of the table; the result is true only when at least one row was
            // removed, so an already empty table gives false.
            int rows = getHelper().getPrivactAdvisorDao().deleteBuilder().delete();
            if (rows > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }

    public boolean deleteByPkgName(String pkgName) {
        boolean result = false;
        try {
            Dao<PrivactAdvisorInfo, Integer> dao = getHelper().getPrivactAdvisorDao();
            DeleteBuilder<PrivactAdvisorInfo, Integer> builder = dao.deleteBuilder();
            builder.where().eq("pkgName", pkgName);
            // Returns true only when at least one row with that package name existed and was
            // deleted.
            if (dao.delete(builder.prepare()) > 0) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }

}
