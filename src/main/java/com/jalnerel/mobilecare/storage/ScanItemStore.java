/*
 * ORMLite store for BaseScanItem rows, matched by the mEnumType column alone or together with
 * mPackageName. saveItem inserts without checking for an existing match, so several rows can share
 * one pair: findItem then returns only the first, while deleteItem removes them all. Each method
 * releases the helper in finally and prints errors instead of throwing. StartupSettings deletes
 * the "Junkfiles" rows during upgrade and saves a "task_enum" row for the app's own package on
 * first install.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ScanItemStore extends DatabaseAccess {

    public static String packageNameColumn = "mPackageName";
    public static String enumTypeColumn = "mEnumType";

    public ScanItemStore(Context context) {
        super(context);
    }

    public void saveItem(BaseScanItem item) {
        try {
            Dao<BaseScanItem, Integer> dao = getHelper().getBaseScanItemDao();
            dao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
    }

    /**
     * Matches on both the item's enum type and package name, and returns null when nothing matches
     * or the query throws.
     */
    public BaseScanItem findItem(ScanItem item) {
        BaseScanItem result = null;
        try {
            Dao<BaseScanItem, Integer> dao = getHelper().getBaseScanItemDao();
            QueryBuilder<BaseScanItem, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(enumTypeColumn, item.getEnumType())
                    .and()
                    .eq(packageNameColumn, item.getPackageName());
            PreparedQuery<BaseScanItem> query = queryBuilder.prepare();
            result = dao.queryForFirst(query);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return result;
    }

    /**
     * Catches any Exception, not only SQLException, and returns null on failure rather than an
     * empty list.
     */
    public List<BaseScanItem> findItemsByEnumType(String enumType) {
        List<BaseScanItem> items = null;
        try {
            Dao<BaseScanItem, Integer> dao = getHelper().getBaseScanItemDao();
            QueryBuilder<BaseScanItem, Integer> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(enumTypeColumn, enumType);
            PreparedQuery<BaseScanItem> query = queryBuilder.prepare();
            items = dao.query(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return items;
    }

    /**
     * Returns true only when at least one row was deleted, so false covers both "no rows of this
     * type" and a failed delete.
     */
    public boolean deleteItemsByEnumType(String enumType) {
        boolean isSuccess = false;
        try {
            Dao<BaseScanItem, Integer> dao = getHelper().getBaseScanItemDao();
            DeleteBuilder<BaseScanItem, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(enumTypeColumn, enumType);
            PreparedDelete<BaseScanItem> preparedDelete = deleteBuilder.prepare();
            int result = dao.delete(preparedDelete);
            if (result > 0) {
                isSuccess = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return isSuccess;
    }

    public boolean deleteItem(BaseScanItem item) {
        boolean isSuccess = false;
        try {
            Dao<BaseScanItem, Integer> dao = getHelper().getBaseScanItemDao();
            DeleteBuilder<BaseScanItem, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq(enumTypeColumn, item.getEnumType())
                    .and()
                    .eq(packageNameColumn, item.getPackageName());
            PreparedDelete<BaseScanItem> preparedDelete = deleteBuilder.prepare();
            int result = dao.delete(preparedDelete);
            if (result > 0) {
                isSuccess = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return isSuccess;
    }
}
