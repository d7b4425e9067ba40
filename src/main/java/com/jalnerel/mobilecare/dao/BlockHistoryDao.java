/*
 * Keeps history entries grouped by a category string, each with a read flag, through
 * getHelper().getBlockHistoryDao(). Lists and counts work per category. Marking as read and single
 * deletes find an entry by category, phone number and date together, not by its id.
 * updateReadState sets the flag to 1, which lowers what queryUnReadSize returns for that category.
 * Each method runs one statement, prints and swallows any SQLException, and calls closeDataBase()
 * in finally, so errors show up only as null lists, zero counts or false.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 历史拦截记录管理
 *
 */
public class BlockHistoryDao extends DbHelperUtil {
    /**
     * Field-name strings used in the where clauses. The queries below treat READ_STATUS 0 as
     * unread, and updateReadState writes 1.
     */
    public static String PHONE_NUMBER = "mPhoneNumber";
    public static String CATEGORY = "mCategory";
    public static String BLOCK_DATE = "mDate";
    public static String READ_STATUS = "mRead";

    public BlockHistoryDao(Context context) {
        super(context);
    }

    public void insert(BlockHistoryEntity entity) {
        try {
            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
    }


    /**
     * Returns the entries of one category with the highest _id first. On SQLException it returns
     * null rather than an empty list, so callers must check for null.
     */
    public List<BlockHistoryEntity> queryByType(String typeName) {
        List<BlockHistoryEntity> list = null;
        try {
            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();

            QueryBuilder<BlockHistoryEntity, Integer> query = dao.queryBuilder();
            query.where().eq(CATEGORY, typeName);
            query.orderBy("_id", false);
            PreparedQuery<BlockHistoryEntity> preparedQuery = query.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return list;
    }


    /**
     * Counts by loading every matching row and taking the list's size; the ordering does not
     * change the count. Returns 0 both for an empty category and when the query fails.
     */
    public int queryTotalByType(String typeName) {
        int size = 0;
        try {
            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
            QueryBuilder<BlockHistoryEntity, Integer> query = dao.queryBuilder();
            query.where().eq(CATEGORY, typeName);
            query.orderBy("_id", false);
            PreparedQuery<BlockHistoryEntity> preparedQuery = query.prepare();
            size = dao.query(preparedQuery).size();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return size;
    }

    /**
     * Counts the rows in the category whose READ_STATUS equals 0. For example, a category with 5
     * entries, 2 of them already passed to updateReadState, returns 3.
     */
    public int queryUnReadSize(String typeName) {
        int size = 0;
        try {
            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
            QueryBuilder<BlockHistoryEntity, Integer> query = dao.queryBuilder();
            query.where().eq(CATEGORY, typeName).and().eq(READ_STATUS, 0);
            PreparedQuery<BlockHistoryEntity> preparedQuery = query.prepare();
            size = dao.query(preparedQuery).size();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return size;
    }


    /**
     * Sets READ_STATUS to 1 on every row matching the entity's category, number and date, so
     * duplicate rows sharing those three values are all marked. Returns true if any row changed,
     * and false if none matched or the update failed.
     */
    public boolean updateReadState(BlockHistoryEntity entity) {
        int size = 0;
        try {

            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();

            UpdateBuilder<BlockHistoryEntity, Integer> update = dao.updateBuilder();
            update.where().eq(CATEGORY, entity.getCategory()).and().eq(PHONE_NUMBER, entity.getPhoneNumber()).and().eq(BLOCK_DATE, entity.getDate());
            update.updateColumnValue(READ_STATUS, 1);
            PreparedUpdate<BlockHistoryEntity> preparedUpdate = update.prepare();

            size = dao.update(preparedUpdate);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return size > 0;
    }

    /**
     * Uses the same three-column match as updateReadState, so it removes every row sharing that
     * category, number and date, and can remove more than one.
     */
    public boolean delete(BlockHistoryEntity entity) {

        boolean bDelete = false;
        try {
            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
            DeleteBuilder<BlockHistoryEntity, Integer> delete = dao.deleteBuilder();

            delete.where().eq(CATEGORY, entity.getCategory()).and().eq(PHONE_NUMBER, entity.getPhoneNumber()).and().eq(BLOCK_DATE, entity.getDate());
            PreparedDelete<BlockHistoryEntity> prepareDelete = delete.prepare();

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

    /**
     * Removes only the entries of the given category and leaves other categories untouched. False
     * covers both an already empty category and a failure.
     */
    public boolean deleteAll(String typeName) {

        boolean bDelete = false;
        try {
            Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
            DeleteBuilder<BlockHistoryEntity, Integer> delete = dao.deleteBuilder();
            delete.where().eq(CATEGORY, typeName);
            PreparedDelete<BlockHistoryEntity> prepareDelete = delete.prepare();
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
