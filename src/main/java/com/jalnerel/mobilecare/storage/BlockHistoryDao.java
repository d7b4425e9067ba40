/*
 * Reads and updates blocked-event history rows through ORMLite, grouped by a category string. Rows
 * are matched for marking and deleting by the triple of category, phone number and date rather
 * than by id, and each method releases the helper in finally while only logging SQLException.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class BlockHistoryDao extends DatabaseAccess {

	public static String PHONE_NUMBER_COLUMN = "mPhoneNumber";
	public static String CATEGORY_COLUMN = "mCategory";
	public static String DATE_COLUMN = "mDate";
	public static String READ_COLUMN = "mRead";

	public BlockHistoryDao(Context context) {
		super(context);
	}

	/**
	 * Errors are only logged, so callers cannot tell whether the row was stored.
	 */
	public void insert(BlockHistoryEntity item) {
		try {
			Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();

			dao.create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
	}

	/**
	 * Returns the newest rows first by descending _id, or null when the query fails.
	 */
	public List<BlockHistoryEntity> listByCategory(String category) {
		List<BlockHistoryEntity> list = null;
		try {
			Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
			QueryBuilder<BlockHistoryEntity, Integer> db = dao.queryBuilder();
			db.where().eq(CATEGORY_COLUMN, category);
			db.orderBy("_id", false);
			list = dao.query(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return list;
	}

	/**
	 * Counts by loading every unread row (read column 0) of the category and taking the list size;
	 * returns 0 on error.
	 */
	public int countUnread(String category) {
		int count = 0;
		try {
			Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
			QueryBuilder<BlockHistoryEntity, Integer> sb = dao.queryBuilder();
			sb.where().eq(CATEGORY_COLUMN, category).and()
					.eq(READ_COLUMN, 0);

			count = dao.query(sb.prepare()).size();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return count;
	}

	/**
	 * Sets the read column to 1 on every row matching category, phone and date; false when none
	 * matched or the update threw.
	 */
	public boolean markRead(BlockHistoryEntity item) {
		boolean result = true;

		try {
			Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
			UpdateBuilder<BlockHistoryEntity, Integer> ub = dao.updateBuilder();
			ub.where().eq(CATEGORY_COLUMN, item.getCategory()).and()
					.eq(PHONE_NUMBER_COLUMN, item.getPhoneNumber())
					.and().eq(DATE_COLUMN, item.getDate());
			ub.updateColumnValue(READ_COLUMN, 1);

			if (dao.update(ub.prepare()) <= 0) {
				result = false;
			}
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return result;
	}

	/**
	 * Removes all rows sharing the item's category, phone and date, so duplicates of that triple
	 * go together; true when at least one was deleted.
	 */
	public boolean delete(BlockHistoryEntity item) {
		boolean result = false;

		try {
			Dao<BlockHistoryEntity, Integer> dao = getHelper().getBlockHistoryDao();
			DeleteBuilder<BlockHistoryEntity, Integer> db = dao.deleteBuilder();
			db.where().eq(CATEGORY_COLUMN, item.getCategory())
					.and().eq(PHONE_NUMBER_COLUMN, item.getPhoneNumber())
					.and().eq(DATE_COLUMN, item.getDate());

			if (dao.delete(db.prepare()) > 0) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return result;
	}
}
