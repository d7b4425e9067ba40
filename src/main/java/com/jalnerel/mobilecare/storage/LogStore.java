/*
 * ORMLite store that appends LogItem rows and reads them back by type, releasing the helper after
 * each call; errors are printed, not thrown.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.LogItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LogStore extends DatabaseAccess {

	public LogStore(Context context) {
		super(context);
	}

	public void addLog(LogItem item) {
		try {
			Dao<LogItem, Integer> dao = getHelper().getLogItemDao();
			dao.create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
	}

	/**
	 * Returns rows newest first by datetime; if the query throws, the empty list created up front
	 * is returned.
	 */
	public List<LogItem> getLogsByType(int type) {
		List<LogItem> items = new ArrayList<>();
		try {
			Dao<LogItem, Integer> dao = getHelper().getLogItemDao();
			QueryBuilder<LogItem, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.where()
					.eq("type", type);
			queryBuilder.orderBy("datetime", false);
			items = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		return items;
	}
}
