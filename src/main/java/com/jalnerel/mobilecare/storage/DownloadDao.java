/*
 * Looks up and deletes DownloadInfo rows by their "taskId" column. Each call takes the shared
 * helper and releases it in finally. A failed query gives null and a failed delete gives false,
 * after the stack trace is printed.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.DownloadInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class DownloadDao extends DatabaseAccess{
    private static final Object lock = new Object();
    public DownloadDao(Context context) {
        super(context);
    }

    public List<DownloadInfo> queryByTaskId(long taskId) {
        List<DownloadInfo> result = null;
        try {
            DatabaseHelper helper = getHelper();
            Dao<DownloadInfo, Integer> dao = helper.getDownloadInfoDao();
            QueryBuilder<DownloadInfo, Integer> qb = dao.queryBuilder();
            Where<DownloadInfo, Integer> where = qb.where();
            where.eq("taskId", taskId);
            // A task with no rows gives an empty list, while a failed query leaves result null, so
            // callers have to check for both.
            result = dao.query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }

    public boolean deleteByTaskId(long taskId) {
        boolean success = false;
        try {
            DatabaseHelper helper = getHelper();
            Dao<DownloadInfo, Integer> dao = helper.getDownloadInfoDao();
            DeleteBuilder<DownloadInfo, Integer> qb = dao.deleteBuilder();
            Where<DownloadInfo, Integer> where = qb.where();
            where.eq("taskId", taskId);
            // delete returns the number of removed rows: a task id with three rows yields 3 and
            // true, and one with no rows yields 0 and false.
            int id = dao.delete(qb.prepare());
            if (id > 0) {
                success = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally {
            releaseHelper();
        }

        return success;
    }
}
