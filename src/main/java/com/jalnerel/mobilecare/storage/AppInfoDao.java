/*
 * Stores and looks up AppInfo rows in the shared ORMLite database, keyed by the package-name
 * column. Each method takes the singleton helper through getHelper, runs one statement on the
 * AppInfo DAO and calls releaseHelper in finally, so the helper field is cleared again when the
 * call ends. SQL errors are printed and swallowed, so a caller sees only a null result, a false
 * result, or for an insert nothing at all.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.AppInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

public class AppInfoDao extends DatabaseAccess{

    /**
     * Must equal the column name AppInfo is mapped to, since both the query and the delete filter
     * on it.
     */
    public static String packageNameColumn = "mPackageName";

    public AppInfoDao(Context context) {
        super(context);
    }

    public void insertAppInfo(AppInfo appInfo) {
        try {
            DatabaseHelper helper = getHelper();
            Dao<AppInfo, Integer> dao = helper.getAppInfoDao();
            dao.create(appInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
    }


    public AppInfo queryByPackageName(AppInfo appInfo) {
        AppInfo retAppInfo = null;
        try {
            DatabaseHelper helper = getHelper();
            Dao<AppInfo, Integer> dao = helper.getAppInfoDao();
            QueryBuilder<AppInfo, Integer> qb = dao.queryBuilder();
            Where<AppInfo, Integer> where = qb.where();
            where.eq(packageNameColumn,appInfo.getPackageName());
            // Returns the first matching row, or null when nothing matches or the query fails;
            // only the package name of the argument is used.
            retAppInfo = dao.queryForFirst(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return retAppInfo;
    }

    public boolean deleteByPackageName(AppInfo appInfo) {
        boolean success = false;
        try {
            DatabaseHelper helper = getHelper();
            Dao<AppInfo, Integer> dao = helper.getAppInfoDao();
            DeleteBuilder<AppInfo, Integer> qb = dao.deleteBuilder();
            Where<AppInfo, Integer> where = qb.where();
            where.eq(packageNameColumn, appInfo.getPackageName());
            // The result is the number of rows deleted, not an id; two rows with the same package
            // name give 2 and therefore true.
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
