/*
 * Reads and writes the ignore-list table of BaseScanItem rows through the ORMLite DAO from
 * getHelper(), matching rows on the enum-type and package-name columns. Every method gets the DAO,
 * runs one statement and calls closeDataBase in a finally block, so each call stands alone. SQL
 * errors are printed and swallowed: lookups then return null and deletes return false, the same
 * values that mean no match.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;

import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class IgnoreItemDao extends DbHelperUtil {
	/**
	 * Column names used in the where clauses; ORMLite resolves them against the persisted fields
	 * of BaseScanItem.
	 */
	public static String PKG_NAME = "mPackageName";
	public static String ENUM_TYPE = "mEnumType";

	public IgnoreItemDao(Context context) {
		super(context);
	}

	public void insert(BaseScanItem item) {
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			dao.create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
	}

	/**
	 * Returns the first row whose type and package equal those of item, or null when none does.
	 */
	public BaseScanItem get(ScanItem item) {
		BaseScanItem ignoredItem = null;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			QueryBuilder<BaseScanItem, Integer> builder = dao.queryBuilder();
			builder.where().eq(ENUM_TYPE, item.getEnumType()).and()
					.eq(PKG_NAME, item.getPackageName());
			PreparedQuery<BaseScanItem> prepare = builder.prepare();
			ignoredItem = dao.queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return ignoredItem;
	}
	
	/**
	 * Compares the package-name column with the item's child enum type rather than its package, so
	 * it finds only rows whose package column holds that child type.
	 */
	public BaseScanItem getJunkFile(ScanItem item) {
		BaseScanItem ignoredItem = null;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			QueryBuilder<BaseScanItem, Integer> builder = dao.queryBuilder();
			builder.where().eq(ENUM_TYPE, item.getEnumType()).and()
					.eq(PKG_NAME, item.getChildEnumType());
			PreparedQuery<BaseScanItem> prepare = builder.prepare();
			ignoredItem = dao.queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return ignoredItem;
	}

	/**
	 * Returns every row of the given type, which may be an empty list; the result is null only
	 * after an SQL error.
	 */
	public List<BaseScanItem> queryByType(String typeName) {
		List<BaseScanItem> items = null;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			QueryBuilder<BaseScanItem, Integer> builder = dao.queryBuilder();
			builder.where().eq(ENUM_TYPE, typeName);
			items = dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return items;
	}

	public List<BaseScanItem> queryAll() {
		List<BaseScanItem> items = null;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			items = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return items;
	}

	/**
	 * True only when at least one row was removed; zero matches and errors both give false.
	 */
	public boolean delete(String enumType) {
		boolean state = false;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			DeleteBuilder<BaseScanItem, Integer> builder = dao.deleteBuilder();
			builder.where().eq(ENUM_TYPE, enumType);
			PreparedDelete<BaseScanItem> prepareDelete = builder.prepare();
			int row = dao.delete(prepareDelete);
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

	/**
	 * Removes all rows matching the item's type and package, so duplicates inserted for the same
	 * pair all go at once.
	 */
	public boolean delete(BaseScanItem item) {
		boolean state = false;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			DeleteBuilder<BaseScanItem, Integer> builder = dao.deleteBuilder();
			builder.where().eq(ENUM_TYPE, item.getEnumType()).and()
					.eq(PKG_NAME, item.getPackageName());
			PreparedDelete<BaseScanItem> prepareDelete = builder.prepare();
			int deleteCnt = dao.delete(prepareDelete);
			if (deleteCnt > 0) {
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

	public boolean deleteAll() {
		boolean state = false;
		try {
			Dao<BaseScanItem, Integer> dao = getHelper().getIgnoreDao();
			DeleteBuilder<BaseScanItem, Integer> builder = dao.deleteBuilder();
			// The builder has no where clause, so every row in the table is deleted; an already
			// empty table gives false.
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
