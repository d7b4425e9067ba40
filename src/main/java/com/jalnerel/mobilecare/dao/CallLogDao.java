/*
 * Mirrors call-log entries in a local table through getHelper().getCallLogModeDao(). Each entry is
 * identified by its calllogId and carries an int changeType, and queryChangedCallLog treats every
 * value other than 0 as changed. Entries are added one at a time through insertCallLog, which
 * first deletes any row with the same calllogId, or in bulk through insertCallsLog, which stamps
 * one changeType on the whole batch inside a single transaction. updateCallLogById and
 * updateAllCallLog then set that flag, and the changed queries read it. Every method prints and
 * swallows SQLException and calls closeDataBase() in finally.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.util.Logger;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class CallLogDao  extends DbHelperUtil {
    /**
     * Static, so one lock is shared by every CallLogDao instance. It guards only the synchronized
     * blocks in insertCallLog, updateCallLogById and updateAllCallLog; queries, deletes and
     * insertCallsLog run without it.
     */
    private static final Object sysObj = new Object();
    private final String CHANGE_NAME = "changeType";
    private final String ID_NAME = "calllogId";

    public CallLogDao(Context context) {
        super(context);
    }

    /**
     * Returns every row in no stated order, or null if the query fails.
     */
    public List<CallLogInfo> queryCallsLog() {
        List<CallLogInfo> list = null;
        try {
            Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
            list = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return list;
    }

    /**
     * Builds the whole changed list just to count it. A failed query yields null, which is mapped
     * to 0.
     */
    public int queryChangedCallLogCount() {
        List<CallLogInfo> list = queryChangedCallLog();
        return list == null ? 0 : list.size();
    }

    public List<CallLogInfo> queryChangedCallLog() {
        List<CallLogInfo> list = null;
        try {
            Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
            QueryBuilder<CallLogInfo, Integer> query = dao.queryBuilder();
            // notIn with the single value 0 selects the rows whose changeType is anything other
            // than 0.
            query.where().notIn(CHANGE_NAME, 0);
            PreparedQuery<CallLogInfo> preparedQuery = query.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return list;
    }

    /**
     * The argument is matched against the calllogId column, not the table's own _id key. Returns
     * null when nothing matches or the query fails.
     */
    public CallLogInfo queryCallLogById(long calllogId) {
        CallLogInfo mCallLogMode = null;
        try {
            Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
            QueryBuilder<CallLogInfo, Integer> query = dao.queryBuilder();
            query.where().eq(ID_NAME, calllogId);
            PreparedQuery<CallLogInfo> preparedQuery = query.prepare();
            mCallLogMode = dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return mCallLogMode;
    }

    /**
     * Deleting any existing row with this calllogId before creating the new one means that calls
     * through this method leave one row per calllogId. The shared lock stops two concurrent calls
     * for the same id from both passing the delete before either creates. Returns false for null
     * input.
     */
    public boolean insertCallLog(CallLogInfo mode) {
        if (mode == null) return false;
        synchronized (sysObj) {
            boolean isOk = false;
            try {
                Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
                DeleteBuilder<CallLogInfo, Integer> delete = dao.deleteBuilder();
                delete.where().eq(ID_NAME, mode.calllogId);
                PreparedDelete<CallLogInfo> prepareDelete = delete.prepare();
                dao.delete(prepareDelete);
                int count = dao.create(mode);
                if (count > 0) {
                    isOk = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
            return isOk;
        }
    }

    /**
     * Returns false for a null or empty list and after any SQLException. Each element's changeType
     * is overwritten in the caller's own objects before it is created, so passing 2 leaves every
     * item in callLogs set to 2 even if the batch is later rolled back.
     */
    public boolean insertCallsLog(List<CallLogInfo> callLogs, int changeType) {
        if (callLogs == null || callLogs.size() == 0) {
            return false;
        }
        try {
            long sTime = System.currentTimeMillis();
            // The auto-commit switch, the savepoint, the commit and the rollback below all go
            // through this one wrapper around the helper's writable database.
            AndroidDatabaseConnection db = new AndroidDatabaseConnection(getHelper().getWritableDatabase(), true);
            Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
            // Auto-commit is off, so all the creates form one transaction that is committed once
            // at the end. If any create throws, the batch is rolled back and false is returned.
            dao.setAutoCommit(db, false);
            Savepoint savepoint = db.setSavePoint("callLogs");
            try {
                for (CallLogInfo c : callLogs) {
                    c.changeType = changeType;
                    dao.create(c);
                }
                db.commit(savepoint);
            } catch (SQLException e) {
                db.rollback(savepoint);
                // The exception is rethrown so that the outer catch prints it and the method
                // returns false, instead of logging the timing and returning true.
                throw e;
            } finally {
                // Ends the transaction that turning auto-commit off began (left open, it held the
                // database and every later call waited).
                dao.setAutoCommit(db, true);
            }
            // The logged time runs from before the connection was wrapped to after auto-commit was
            // restored, and it is logged together with the batch size.
            long eTime = System.currentTimeMillis();
            Logger.d("insert callLogs:" + callLogs.size() + ",time:" + (eTime - sTime));
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return false;
    }

    /**
     * Sets changeType to changed on the rows whose calllogId equals id. For example,
     * updateCallLogById(42, 0) takes entry 42 out of queryChangedCallLog. Returns false when no
     * row has that id.
     */
    public boolean updateCallLogById(long id, int changed) {
        synchronized (sysObj) {
            boolean bUpdated = false;
            try {
                Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
                UpdateBuilder<CallLogInfo, Integer> update = dao.updateBuilder();
                update.updateColumnValue(CHANGE_NAME, changed);
                update.where().eq(ID_NAME, id);

                int count = dao.update(update.prepare());
                if (count > 0) {
                    bUpdated = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
            return bUpdated;
        }
    }

    /**
     * With no where clause every row gets the value, so updateAllCallLog(0) clears all change
     * flags and queryChangedCallLogCount then returns 0. Returns false on an empty table.
     */
    public boolean updateAllCallLog(int changed) {
        synchronized (sysObj) {
            boolean bUpdated = false;
            try {
                Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
                UpdateBuilder<CallLogInfo, Integer> update = dao.updateBuilder();
                update.updateColumnValue(CHANGE_NAME, changed);
                int count = dao.update(update.prepare());
                if (count > 0) {
                    bUpdated = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
            return bUpdated;
        }
    }

    /**
     * Removes every row. Returns false both for an already empty table and on failure.
     */
    public boolean deleteAll() {
        boolean bDelete = false;
        try {
            Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
            DeleteBuilder<CallLogInfo, Integer> delete = dao.deleteBuilder();
            int count = delete.delete();
            if (count > 0) {
                bDelete = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return bDelete;
    }

    /**
     * Matches on the calllogId column, not _id. Returns true when at least one row was removed.
     */
    public boolean delete(long callLogId) {
        boolean bDelete = false;
        try {
            Dao<CallLogInfo, Integer> dao = getHelper().getCallLogModeDao();
            DeleteBuilder<CallLogInfo, Integer> delete = dao.deleteBuilder();
            delete.where().eq(ID_NAME, callLogId);
            PreparedDelete<CallLogInfo> prepareDelete = delete.prepare();
            int count = dao.delete(prepareDelete);
            if (count > 0) {
                bDelete = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return bDelete;
    }
}
