/*
 * Reads the whole blocked-call history table through ORMLite, acquiring and releasing the shared
 * helper on each call.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlockCallHistory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CallHistoryManager extends DatabaseAccess {

	public static String PHONE_NUMBER_COLUMN = "mPhoneNumber";
	public static String DATE_COLUMN = "mDate";

	public CallHistoryManager(Context context) {
		super(context);
	}

	/**
	 * 返回骚扰通话记录
	 */
	public List<BlockCallHistory> getHistory() {
		// Stays null if the query throws; otherwise holds every row, newest first by descending
		// _id.
		List<BlockCallHistory> list = null;
		try {
			Dao<BlockCallHistory, Integer> dao = getHelper().getBlockCallHistoryDao();
			QueryBuilder<BlockCallHistory, Integer> qb = dao.queryBuilder();
			qb.orderBy("_id", false);
			list = dao.query(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return list;
	}
}
