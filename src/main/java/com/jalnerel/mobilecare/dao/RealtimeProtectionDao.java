/*
 * Stores, reads and deletes RealTimeProtectionInfo rows through the ORMLite Dao that getHelper()
 * supplies. Each public method fetches the Dao, runs one operation and calls closeDataBase() in a
 * finally block, so no state is kept between calls. A SQLException is printed and turned into
 * false or null instead of being thrown, so callers must check for those results. The list insert
 * alone uses an explicit savepoint transaction.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.RealTimeProtectionInfo;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.Savepoint;
import java.util.List;

/**
 * @description 实时保护数据访问对象
 */
public class RealtimeProtectionDao extends DbHelperUtil {
    public RealtimeProtectionDao(Context context) {
        super(context);
    }

    /**
     * A null argument returns false without touching the database. The method returns true only
     * when create finished without a SQLException.
     */
    public boolean insert(RealTimeProtectionInfo info) {
        if (info == null)
            return false;
        try {
            Dao<RealTimeProtectionInfo, Integer> dao = getHelper().getRealtimeProtectionDao();
            dao.create(info);
            return true;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return false;
    }

    /**
     * Batch insert: the rows are committed together or not at all. A null or empty list returns
     * false before the database is opened.
     */
    public boolean insert(List<RealTimeProtectionInfo> infoList) {
        if (infoList == null || infoList.size() == 0)
            return false;

        try {
            // Wraps the writable database in an ORMLite connection so that auto-commit and a
            // savepoint can be set on it.
            AndroidDatabaseConnection conn = new AndroidDatabaseConnection(getHelper().getWritableDatabase(), true);
            Dao<RealTimeProtectionInfo, Integer> realtimeDao = getHelper().getRealtimeProtectionDao();
            // With auto-commit off, each create in the loop joins one transaction that ends at the
            // commit below.
            realtimeDao.setAutoCommit(conn, false);
            Savepoint savePoint = null;
            savePoint = conn.setSavePoint("RealtimeProtection");
            try {
                for (RealTimeProtectionInfo info : infoList) {
                    realtimeDao.create(info);
                }
                conn.commit(savePoint);
            } catch (java.sql.SQLException e) {
                // If any create fails, the rows already created in this batch are undone. The
                // exception is then rethrown so the outer catch returns false.
                conn.rollback(savePoint);
                throw e;
            } finally {
                // Runs in finally, so auto-commit is restored after both commit and rollback.
                realtimeDao.setAutoCommit(conn, true);
            }
            return true;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return false;
    }

    /**
     * Returns the rows of the given type, newest protectDate first (ascending is false). A SQL
     * error gives null, while no matching rows gives an empty list.
     */
    public List<RealTimeProtectionInfo> queryByType(final int type) {
        try {
            Dao<RealTimeProtectionInfo, Integer> dao = getHelper().getRealtimeProtectionDao();
            QueryBuilder<RealTimeProtectionInfo, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("type", type);
            queryBuilder.orderBy("protectDate", false);
            PreparedQuery<RealTimeProtectionInfo> preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return null;
    }

    /**
     * Returns null on a SQL error, not an empty list.
     */
    public List<RealTimeProtectionInfo> queryAll() {
        try {
            Dao<RealTimeProtectionInfo, Integer> dao = getHelper().getRealtimeProtectionDao();
            return dao.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return null;
    }

    /**
     * Returns true only when at least one row had this type. For example, if no rows have type 3,
     * delete(3) removes 0 rows and returns false.
     */
    public boolean delete(int type) {
        try {
            Dao<RealTimeProtectionInfo, Integer> dao = getHelper().getRealtimeProtectionDao();
            DeleteBuilder<RealTimeProtectionInfo, Integer> deleteBuilder = dao.deleteBuilder();
            Where<RealTimeProtectionInfo, Integer> where = deleteBuilder.where();
            where.eq("type", type);
            PreparedDelete<RealTimeProtectionInfo> preparedDelete = deleteBuilder.prepare();
            int i = dao.delete(preparedDelete);
            if (i > 0)
                return true;
            else
                return false;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return false;
    }

    public boolean deleteAll() {
        try {
            Dao<RealTimeProtectionInfo, Integer> dao = getHelper().getRealtimeProtectionDao();
            DeleteBuilder<RealTimeProtectionInfo, Integer> deleteBuilder = dao.deleteBuilder();
            // There is no where clause, so every row is removed. The method returns true even when
            // the table was already empty.
            deleteBuilder.delete();
            return true;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return false;
    }
}
