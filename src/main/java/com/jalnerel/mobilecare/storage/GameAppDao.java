/*
 * Keeps a table of package names as GameAppItem rows. It supports a batch insert inside one
 * savepoint, a membership check by package name, and a delete of every row. As in the other
 * DatabaseAccess subclasses, each method takes the shared helper and releases it in finally, and
 * SQL errors are printed rather than thrown.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.GameAppItem;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;

public class GameAppDao extends DatabaseAccess {

    public static String packageNameColumn = "mPackageName";

    public GameAppDao(Context context) {
        super(context);
    }

    public void insertPackageNames(ArrayList<String> packageNames) {
        if(packageNames == null || packageNames.isEmpty()){
            return;
        }
        AndroidDatabaseConnection connection = null;
        Savepoint savePoint = null;
        try {
            // Wraps the helper's writable database in a read-write ORMLite connection so the DAO
            // can be switched to manual commit on it.
            connection = new AndroidDatabaseConnection(getHelper().getWritableDatabase(),true);
            Dao<GameAppItem, Integer> dao = getHelper().getGameAppItemDao();
            // Auto-commit is turned off before the savepoint is set, so every create in the loop
            // joins one transaction instead of committing row by row.
            dao.setAutoCommit(connection,false);
            savePoint = connection.setSavePoint("GameApp");

            // One GameAppItem object is reused; only its package name changes before each create.
            GameAppItem item = new GameAppItem();
            for (String packageName : packageNames) {
                item.mPackageName = packageName;
                dao.create(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The commit runs whenever a savepoint was set, whether or not the loop finished, and
            // auto-commit is then restored on the same connection.
            if (connection != null && savePoint != null){
                try {
                    connection.commit(savePoint);
                    getHelper().getGameAppItemDao().setAutoCommit(connection, true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            releaseHelper();
        }
    }

    public boolean containsPackageName(String packageName){
        boolean contains = false;
        GameAppItem item = null;
        try {
            DatabaseHelper helper = getHelper();
            Dao<GameAppItem, Integer> dao = helper.getGameAppItemDao();
            QueryBuilder<GameAppItem, Integer> qb = dao.queryBuilder();
            Where<GameAppItem, Integer> where = qb.where();
            where.eq(packageNameColumn,packageName);
            item = dao.queryForFirst(qb.prepare());

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        // queryForFirst leaves item null both when no row matches and when the query threw, so
        // both cases read as not contained.
        if (item != null){
            contains = true;
        }
        return contains;
    }

    public boolean deleteAll(){
        boolean success = false;
        try {
            Dao<GameAppItem, Integer> dao = getHelper().getGameAppItemDao();
            // A delete builder with no where clause removes every row. An already empty table
            // returns 0, so the method reports false.
            int count =dao.deleteBuilder().delete();
            if (count > 0) {
                success = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return success;
    }
}
