/*
 * Stores blocked phone numbers as BlackEntity rows through the Dao from getHelper().getBlackDao().
 * Rows are matched by the mPhoneNumber column, not by id. insert refuses a number already present,
 * so rows added only through insert hold each number at most once. Every method calls
 * closeDataBase in finally and turns SQL failures into false or null after printing the stack
 * trace.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlackEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class BlackListDao extends DbHelperUtil {

	public static String PHONE_NUMBER = "mPhoneNumber";

	public BlackListDao(Context context) {
		super(context);
	}

	/**
	 * Queries for the number first and creates the row only if none is found. For example,
	 * inserting "12345" twice returns true, then false, and leaves one row.
	 */
	public boolean insert(BlackEntity entity) {
		try {
			Dao<BlackEntity, Integer> dao = getHelper().getBlackDao();
			QueryBuilder<BlackEntity, Integer> qb = dao.queryBuilder();
			qb.where().eq(PHONE_NUMBER, entity.getPhoneNumber());
			PreparedQuery<BlackEntity> pq = qb.prepare();
			BlackEntity ent = dao.queryForFirst(pq);
			if (ent == null) {
				dao.create(entity);
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDataBase();
		}
	}

	/**
	 * Both branches return ent, so the result is the first matching row or null.
	 */
	public BlackEntity get(String phoneNumber) {
		try {
			Dao<BlackEntity, Integer> dao = getHelper().getBlackDao();
			QueryBuilder<BlackEntity, Integer> qb = dao.queryBuilder();
			qb.where().eq(PHONE_NUMBER, phoneNumber);
			PreparedQuery<BlackEntity> pq = qb.prepare();
			BlackEntity ent = dao.queryForFirst(pq);
			if (ent == null) {
				return null;
			} else {
				return ent;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDataBase();
		}
	}

	public List<BlackEntity> queryAll() {
		try {
			Dao<BlackEntity, Integer> dao = getHelper().getBlackDao();
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDataBase();
		}
	}

	/**
	 * Deletes by phone number alone, so every row with that number goes whatever its id. Returns
	 * true when at least one row was removed.
	 */
	public boolean delete(BlackEntity entity) {
		try {
			Dao<BlackEntity, Integer> dao = getHelper().getBlackDao();
			DeleteBuilder<BlackEntity, Integer> qb = dao.deleteBuilder();
			qb.where().eq(PHONE_NUMBER, entity.getPhoneNumber());
			PreparedDelete<BlackEntity> pq = qb.prepare();
			int count = dao.delete(pq);
			return count > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDataBase();
		}
	}

	/**
	 * A DeleteBuilder with no where clause removes every row. On an empty table the count is 0, so
	 * this returns false even though nothing failed.
	 */
	public boolean deleteAll() {
		try {
			Dao<BlackEntity, Integer> dao = getHelper().getBlackDao();
			DeleteBuilder<BlackEntity, Integer> qb = dao.deleteBuilder();
			int count = qb.delete();
			return count > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDataBase();
		}
	}
}
