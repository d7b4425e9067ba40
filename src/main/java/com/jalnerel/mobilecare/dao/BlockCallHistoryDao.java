/*
 * Stores and reads blocked-call history records through the ORMLite DAO from
 * getHelper().getBlockCallHistoryDao(), finding and deleting them by phone number and date. Each
 * public method fetches the DAO, runs one statement, prints and swallows any SQLException, and
 * calls closeDataBase() in a finally block. Callers therefore never see an exception: a failure
 * shows up only as null, as false, or as an insert that silently did not happen.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlockCallHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 历史拦截来电管理
 *
 */
public class BlockCallHistoryDao extends DbHelperUtil {
    /**
     * These column names are passed to the where clauses below. PHONE_NUMBER selects rows by
     * number, and CALL_DATE narrows a delete down to one call.
     */
    public static String PHONE_NUMBER = "mPhoneNumber";
    public static String CALL_DATE = "mDate";

    public BlockCallHistoryDao(Context context) {
        super(context);
    }

    public void insert(BlockCallHistory entity) {
        try {
            Dao<BlockCallHistory, Integer> dao = getHelper().getBlockCallHistoryDao();
            dao.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
    }


    /**
     * Returns the first row whose phone number equals phoneNumber, or null when no row matches or
     * the query fails. The query has no ordering, so when one number has several blocked calls,
     * which of them comes back is not fixed here.
     */
    public BlockCallHistory get(String phoneNumber) {
        BlockCallHistory entity = null;
        try {
            Dao<BlockCallHistory, Integer> dao = getHelper().getBlockCallHistoryDao();
            QueryBuilder<BlockCallHistory, Integer> query = dao.queryBuilder();
            query.where().eq(PHONE_NUMBER, phoneNumber);
            PreparedQuery<BlockCallHistory> preparedQuery = query.prepare();
            entity = dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return entity;
    }

    public List<BlockCallHistory> queryAll() {
        List<BlockCallHistory> list = null;
        try {
            Dao<BlockCallHistory, Integer> dao = getHelper().getBlockCallHistoryDao();
            QueryBuilder<BlockCallHistory, Integer> query = dao.queryBuilder();
            // Passing false makes the order descending, so the row with the highest _id comes
            // first in the returned list; on failure the method returns null, not an empty list.
            query.orderBy("_id", false);
            PreparedQuery<BlockCallHistory> preparedQuery = query.prepare();
            list = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDataBase();
        }
        return list;
    }

    /**
     * Deletes only the rows that match both the entity's number and its date, so other blocked
     * calls from the same number stay. Returns true if at least one row was removed.
     */
    public boolean delete(BlockCallHistory entity) {
        boolean bDelete = false;
        try {
            Dao<BlockCallHistory, Integer> dao = getHelper().getBlockCallHistoryDao();
            DeleteBuilder<BlockCallHistory, Integer> delete = dao.deleteBuilder();

            delete.where().eq(PHONE_NUMBER, entity.getPhoneNumber()).and().eq(CALL_DATE, entity.getDate());
            PreparedDelete<BlockCallHistory> prepareDelete = delete.prepare();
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

    public boolean deleteAll() {
        boolean bDelete = false;
        try {
            Dao<BlockCallHistory, Integer> dao = getHelper().getBlockCallHistoryDao();
            DeleteBuilder<BlockCallHistory, Integer> delete = dao.deleteBuilder();
            // With no where clause the builder removes every row. An already empty table gives a
            // count of 0 and so returns false, which is the same result a failure gives.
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
}
