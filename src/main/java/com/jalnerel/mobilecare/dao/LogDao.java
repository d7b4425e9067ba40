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

/**
 * DAO for log entries. Each call closes the database afterwards, and failures are printed, not
 * thrown.
 */
public class LogDao extends DbHelperUtil {

	public LogDao(Context paramContext) {
		super(paramContext);
	}

	public void insert(LogItem paramLogItem) {
		try {
			Dao<LogItem, Integer> localDao = getHelper().getLogDao();
			localDao.create(paramLogItem);
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		} finally {
			closeDataBase();
		}
	}

	public List<LogItem> get(int type) {
		// Starts as an empty list, so a failed query returns an empty list, never null.
		List<LogItem> localList = new ArrayList<LogItem>();
		try {
			Dao<LogItem, Integer> localDao = getHelper().getLogDao();
			QueryBuilder<LogItem, Integer> localQueryBuilder = localDao.queryBuilder();
			localQueryBuilder.where().eq("type",type);
			localQueryBuilder.orderBy("datetime", false);
			PreparedQuery<LogItem> preparedQuery = localQueryBuilder.prepare();
			localList = localDao.query(preparedQuery);
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		} finally {
			closeDataBase();
		}
		return localList;
	}
	
	public List<LogItem> queryAll() {
		List<LogItem> localList = new ArrayList<LogItem>();
		try {
			Dao<LogItem, Integer> localDao = getHelper().getLogDao();
			QueryBuilder<LogItem, Integer> localQueryBuilder = localDao.queryBuilder();
			localQueryBuilder.orderBy("id", false);
			PreparedQuery<LogItem> preparedQuery = localQueryBuilder.prepare();
			localList = localDao.query(preparedQuery);
		} catch (SQLException localSQLException) {
			localSQLException.printStackTrace();
		} finally {
			closeDataBase();
		}
		return localList;
	}
	
	public boolean deleteAll() {
		boolean state = false;
		try {
			Dao<LogItem, Integer> localDao = getHelper().getLogDao();
			DeleteBuilder<LogItem, Integer> builder = localDao.deleteBuilder();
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
