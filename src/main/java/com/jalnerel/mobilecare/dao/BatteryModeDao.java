/*
 * Reads and writes BatteryMode rows through the ORMLite Dao returned by
 * getHelper().getBatteryModeDao(). Each method fetches that Dao, runs one operation and calls
 * closeDataBase in a finally block whether it succeeds or not. Failures are printed and returned
 * as null or false instead of being thrown.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.BatteryMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class BatteryModeDao extends DbHelperUtil {

	public static String MODE_NAME = "mode_name";

	public BatteryModeDao(Context context) {
		super(context);
	}

	/**
	 * Catches Exception rather than only SQLException, so any failure returns null; callers must
	 * tell null apart from an empty list.
	 */
	public List<BatteryMode> query() {
		try {
			Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
			return dao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDataBase();
		}
	}

	/**
	 * Returns the first row whose mode_name column equals modeName. The result is null when no row
	 * matches or when the query fails.
	 */
	public BatteryMode get(String modeName) {
		try {
			Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
			QueryBuilder<BatteryMode, Integer> query = dao.queryBuilder();
			query.where().eq(MODE_NAME, modeName);
			PreparedQuery<BatteryMode> pq = query.prepare();
			return dao.queryForFirst(pq);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeDataBase();
		}
	}

	/**
	 * ORMLite's update finds the row by the entity's id, so the result is false when that id is
	 * not in the table.
	 */
	public boolean update(BatteryMode BatteryModeEntity) {
		try {
			Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
			int updateCount = dao.update(BatteryModeEntity);
			if (updateCount > 0) {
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
	 * No check for an existing row with the same mode name is made here. A second insert of the
	 * same name adds a second row, and get then returns only the first match.
	 */
	public boolean insert(BatteryMode BatteryMode) {
		try {
			Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
			int insertCount = dao.create(BatteryMode);
			if (insertCount > 0) {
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

	public boolean delete(BatteryMode BatteryMode) {
		try {
			Dao<BatteryMode, Integer> dao = getHelper().getBatteryModeDao();
			int count = dao.delete(BatteryMode);
			if (count > 0) {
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
}
