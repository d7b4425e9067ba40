/*
 * Stores and lists LogItem records through the ORMLite log DAO, closing the database after each
 * call in the same way as the ignore-list helper built on DbHelperUtil. Queries start from an
 * empty list, so an SQL error yields an empty result instead of null.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.LogItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogDao extends DbHelperUtil {

	public LogDao(Context context) {
		super(context);
	}

	public void insert(LogItem item) {
		try {
			Dao<LogItem, Integer> dao = getHelper().getLogDao();
			dao.create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
	}

	public List<LogItem> get(int type) {
		List<LogItem> items = new ArrayList<LogItem>();
		try {
			Dao<LogItem, Integer> dao = getHelper().getLogDao();
			QueryBuilder<LogItem, Integer> builder = dao.queryBuilder();
			// Filters on the type column and sorts by datetime descending, so the newest entries
			// come first.
			builder.where().eq("type",type);
			builder.orderBy("datetime", false);
			PreparedQuery<LogItem> preparedQuery = builder.prepare();
			items = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return items;
	}
	
	public List<LogItem> queryAll() {
		List<LogItem> items = new ArrayList<LogItem>();
		try {
			Dao<LogItem, Integer> dao = getHelper().getLogDao();
			QueryBuilder<LogItem, Integer> builder = dao.queryBuilder();
			// Sorted by id descending, so rows with higher ids, typically the later inserts, come
			// first.
			builder.orderBy("id", false);
			PreparedQuery<LogItem> preparedQuery = builder.prepare();
			items = dao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return items;
	}
	
	public boolean deleteAll() {
		boolean state = false;
		try {
			Dao<LogItem, Integer> dao = getHelper().getLogDao();
			DeleteBuilder<LogItem, Integer> builder = dao.deleteBuilder();
			// No where clause, so every log row is removed; false means the table was already
			// empty or the delete failed.
			int row = builder.delete();
			if (row > 0) {
				state = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeDataBase();
		}
		return state;
	}

}
