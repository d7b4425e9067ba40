/*
 * Holds the phone numbers of both lists in one table of BlackWhiteList rows, told apart by the
 * mType column. insert and delete match a row by the pair of number and type, so one number can be
 * in both lists at once, while get matches by number alone. The two list queries return an empty
 * list on failure, whereas the single-row methods return null or false. Every method calls
 * closeDataBase in finally.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BlackWhiteListDao extends DbHelperUtil {

	public static String PHONE_NUMBER = "mPhoneNumber";
	public static String TYPE = "mType";

	public BlackWhiteListDao(Context context) {
		super(context);
	}

	/**
	 * Duplicates are judged on number and type together. For example, inserting ("123", type 1)
	 * and then ("123", type 2) both return true and give two rows, while inserting ("123", 1)
	 * again returns false.
	 */
	public boolean insert(BlackWhiteList entity) {
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			QueryBuilder<BlackWhiteList, Integer> qb = dao.queryBuilder();
			qb.where().eq(PHONE_NUMBER, entity.getPhoneNumber()).and().eq(TYPE, entity.getType());
			PreparedQuery<BlackWhiteList> pq = qb.prepare();
			BlackWhiteList ent = dao.queryForFirst(pq);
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
	 * Filters on number only, so for a number present in both lists the row returned is whichever
	 * the database yields first, regardless of type.
	 */
	public BlackWhiteList get(String phoneNumber) {
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			QueryBuilder<BlackWhiteList, Integer> qb = dao.queryBuilder();
			qb.where().eq(PHONE_NUMBER, phoneNumber);
			PreparedQuery<BlackWhiteList> pq = qb.prepare();
			BlackWhiteList ent = dao.queryForFirst(pq);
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

	/**
	 * list starts empty and is replaced only when the query succeeds, so a failure returns an
	 * empty list rather than null.
	 */
	public List<BlackWhiteList> queryAll() {
		List<BlackWhiteList> list = new ArrayList<BlackWhiteList>();
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}

		return list;
	}

	/**
	 * queryForEq keeps rows whose type column equals type; a type with no rows gives an empty
	 * list.
	 */
	public List<BlackWhiteList> queryByType(int type) {
		List<BlackWhiteList> list = new ArrayList<BlackWhiteList>();
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			list = dao.queryForEq(TYPE, type);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}

		return list;
	}

	
	/**
	 * Removes only the row of the entity's own type; the same number stored under the other type
	 * stays.
	 */
	public boolean delete(BlackWhiteList entity) {
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			DeleteBuilder<BlackWhiteList, Integer> qb = dao.deleteBuilder();
			qb.where().eq(PHONE_NUMBER, entity.getPhoneNumber()).and().eq(TYPE, entity.getType());
			PreparedDelete<BlackWhiteList> pq = qb.prepare();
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
	 * With no where clause, this clears the entries of both lists at once.
	 */
	public boolean deleteAll() {
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			DeleteBuilder<BlackWhiteList, Integer> qb = dao.deleteBuilder();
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
