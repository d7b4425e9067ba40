/*
 * Writes and reads PaymentSubmit rows through the ORMLite helper that DatabaseAccess supplies.
 * Each public method gets the helper, works through the DAO from getStoredRecordDao, and releases
 * the helper in finally, so every call pairs one getHelper session with releaseHelper.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.List;

public class PaymentSubmitDao extends DatabaseAccess {
    public PaymentSubmitDao(Context context) {
        super(context);
    }

    /**
     * Inserts all given rows in one transaction and returns true only if every insert commits. A
     * null or empty list returns false without touching the helper.
     */
    public boolean saveSubmits(List<PaymentSubmit> submits) {
        boolean success = false;
        if (submits != null && submits.size() != 0) {
            try {
                AndroidDatabaseConnection connection = new AndroidDatabaseConnection(getHelper().getWritableDatabase(), true);
                Dao <PaymentSubmit,Integer> dao = getHelper().getStoredRecordDao();
                // With auto-commit off, the inserts stay pending until the savepoint commit.
                dao.setAutoCommit(connection,false);
                Savepoint savepoint = connection.setSavePoint("contacts");
                try {
                    for(PaymentSubmit submit : submits){
                        dao.create(submit);
                    }
                    // Committing the savepoint makes the whole batch visible at once. With three
                    // submits, either all three rows exist afterwards or none do.
                    connection.commit(savepoint);
                } catch (SQLException e) {
                    // The rollback discards any inserts already made. The rethrow reaches the
                    // outer catch, so the method returns false.
                    connection.rollback(savepoint);
                    throw e;
                } finally {
                    dao.setAutoCommit(connection, true);
                }
                // Reached only when the commit succeeded.
                success = true;
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Runs for both the success and the failure path.
                releaseHelper();
            }
        }
        return success;
    }

    /**
     * Returns every stored row. On a query failure it returns the empty list it started with, so
     * the result is never null from this method.
     */
    public List<PaymentSubmit> loadSubmits() {
        List<PaymentSubmit> localRecords = new ArrayList<>();
        try {
            Dao <PaymentSubmit,Integer> dao = getHelper().getStoredRecordDao();
            QueryBuilder <PaymentSubmit,Integer> queryBuilder = dao.queryBuilder();
            PreparedQuery <PaymentSubmit> preparedQuery = queryBuilder.prepare();
            localRecords = dao.query(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }
        return localRecords;
    }
}
