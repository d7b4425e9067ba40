/*
 * Stores download records through OrmLite. insert replaces any record with the same URL, the two
 * queries return all records matching a URL or a task ID, and delete removes records by task ID.
 * Every method takes the helper from getHelper() and closes it in finally, and SQL errors are
 * printed and reported as null or false.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.DownloadInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class DownloadDao extends DbHelperUtil{

    /**
     * Static lock of this class alone, separate from the one in CloudBackupDao; only insert holds
     * it.
     */
    private static final Object sysObj = new Object();


    public DownloadDao(Context context) {
        super(context);
    }

    /**
     * Deletes every record whose url equals info.url, then creates info, so repeated inserts for
     * one URL leave only the latest object. Returns true only when create reports a row; null
     * input returns false.
     */
    public boolean insert(DownloadInfo info) {
        boolean result = false;
        if (info == null)
            return result;
        synchronized (sysObj) {
            Dao<DownloadInfo, Integer> blackDao;
            try {
                blackDao = getHelper().getDownloadDao();
                DeleteBuilder<DownloadInfo, Integer> delete = blackDao.deleteBuilder();
                Where<DownloadInfo, Integer> where = delete.where();
                where.eq("url", info.url);
                PreparedDelete<DownloadInfo> preparedDelete = delete.prepare();
                blackDao.delete(preparedDelete);
                int creates = blackDao.create(info);
                if (creates > 0)
                    result = true;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                closeDataBase();
            }
        }
        return result;
    }

    /**
     * Returns every record whose url equals the argument: an empty list when none match, and null
     * when the query throws.
     */
    public List<DownloadInfo> queryByUrl(String url) {
        Dao<DownloadInfo, Integer> blackDao;
        List<DownloadInfo> list = null;
        try {
            blackDao = getHelper().getDownloadDao();
            QueryBuilder<DownloadInfo, Integer> qb = blackDao.queryBuilder();
            qb.where()
                    .eq("url", url);

            PreparedQuery<DownloadInfo> preparedQuery = qb.prepare();
            list = blackDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            closeDataBase();
        }
        return list;
    }

    /**
     * Same as queryByUrl, but matched on taskId.
     */
    public List<DownloadInfo> queryById(long taskId) {
        Dao<DownloadInfo, Integer> blackDao;
        List<DownloadInfo> list = null;
        try {
            blackDao = getHelper().getDownloadDao();
            QueryBuilder<DownloadInfo, Integer> qb = blackDao.queryBuilder();
            qb.where()
                    .eq("taskId", taskId);

            PreparedQuery<DownloadInfo> preparedQuery = qb.prepare();
            list = blackDao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();

        } finally {
            closeDataBase();
        }
        return list;
    }

    /**
     * Removes every record with this taskId; returns false when none matched or the delete threw.
     */
    public boolean delete(long taskId) {
        boolean result = false;
        Dao<DownloadInfo, Integer> blackDao;
        try {
            blackDao = getHelper().getDownloadDao();
            DeleteBuilder<DownloadInfo, Integer> delete = blackDao.deleteBuilder();
            Where<DownloadInfo, Integer> where = delete.where();
            where.eq("taskId", taskId);
            PreparedDelete<DownloadInfo> preparedDelete = delete.prepare();
            int delNum = blackDao.delete(preparedDelete);
            if (delNum > 0)
                result = true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeDataBase();
        }
        return result;
    }

}
