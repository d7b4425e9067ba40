/*
 * Keeps weekly report items in the database through the inherited helper's WeeklyReportItem DAO.
 * insert adds rows, getByType and updateByType address rows by their type column, getAll lists
 * them and deleteAll empties the table. Each method releases the helper in finally and turns a
 * SQLException into a printed trace and a default result.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.WeeklyReportItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.PreparedUpdate;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Get/Save items that are in the weekly report.
 */
public class WeeklyReportStore extends DatabaseAccess {

	public WeeklyReportStore(Context context) {
		super(context);
	}
	

	/**
	 * Insert a WeeklyReportItem.
	 * @param item A WeeklyReportItem.
	 */
	public void insert(WeeklyReportItem item) {
		try {
			// The create result and any failure are not reported, so callers cannot tell whether
			// the row was added.
			getHelper().getWeeklyReportItemDao().create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
	}
	
	
	/**
	 * Get all WeeklyReportItem.
	 */
	public List<WeeklyReportItem> getAll() {
		// Starts as an empty list, so a failed query returns an empty list rather than null.
		List<WeeklyReportItem> items = new ArrayList<WeeklyReportItem>();
		try {
			Dao<WeeklyReportItem, Integer> dao = getHelper().getWeeklyReportItemDao();
			QueryBuilder<WeeklyReportItem, Integer> qb = dao.queryBuilder();
			// order by 'id', 'false' means desc
			qb.orderBy("id", false);
			PreparedQuery<WeeklyReportItem> pq = qb.prepare();
			items = dao.query(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		return items;
	}
	
	
	/**
	 * Get a WeeklyReportItem according to its type.
	 * @param type The item type.
	 * @return a WeeklyReportItem.
	 */
	public WeeklyReportItem getByType(int type) {
		WeeklyReportItem weeklyReportItem = null;
		try {
			Dao<WeeklyReportItem, Integer> dao = getHelper().getWeeklyReportItemDao();
			QueryBuilder<WeeklyReportItem, Integer> qb = dao.queryBuilder();
			qb.where().eq("type", type);
			PreparedQuery<WeeklyReportItem> pq = qb.prepare();
			// Returns the first row with this type, or null when none matches or the query fails.
			// If several rows share a type, the database decides which one comes first.
			weeklyReportItem = dao.queryForFirst(pq);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		return weeklyReportItem;
	}
	
	
	/**
	 * Update a weekly report item.
	 * @param item The item to update.
	 */
	public boolean updateByType(WeeklyReportItem item) {
		boolean updated = false;
		try {
			Dao<WeeklyReportItem, Integer> dao = getHelper().getWeeklyReportItemDao();
			UpdateBuilder<WeeklyReportItem, Integer> ub = dao.updateBuilder();
			// Every row with item.type is rewritten, not just one, and the four columns take the
			// item's values.
			ub.where().eq("type", item.type);
			ub.updateColumnValue("usage", item.usage);
			ub.updateColumnValue("value", item.value);
			ub.updateColumnValue("content", item.content);
			ub.updateColumnValue("datetime", item.datetime);
			PreparedUpdate<WeeklyReportItem> pu = ub.prepare();
			dao.update(pu);
			// Set as soon as the statement runs, even when no row had this type, so true does not
			// mean a row changed.
			updated = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		return updated;
	}
	
	
	/**
	 * Delete all weekly report items.
	 */
	public boolean deleteAll() {
		boolean deleted = false;
		try {
			Dao<WeeklyReportItem, Integer> dao = getHelper().getWeeklyReportItemDao();
			int res = dao.deleteBuilder().delete();
			// An empty table yields false, the same as a failed delete.
			if (res > 0) {
				deleted = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		
		return deleted;
	}

}
