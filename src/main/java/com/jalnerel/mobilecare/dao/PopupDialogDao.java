/*
 * Stores, lists and deletes PopupDialog rows through an ORMLite Dao taken from getHelper(), which
 * comes from DbHelperUtil. Each method fetches the Dao, runs one statement, prints any
 * SQLException and calls closeDataBase() in a finally block, so that call runs whether the
 * statement succeeded or not. Callers learn of a failure only through return values: null from
 * queryAll, false from the deletes and nothing from insert.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;
import android.provider.BaseColumns;

import com.jalnerel.mobilecare.model.PopupDialog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class PopupDialogDao extends DbHelperUtil {

	public PopupDialogDao(Context context) {
		super(context);
	}

	public static String PHONE_NUMBER = "number";

	public void insert(PopupDialog popupDialog) {
		try {
			Dao<PopupDialog, Integer> popupDialogDao = getHelper()
					.getPopupDialogDao();
			popupDialogDao.create(popupDialog);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}

	}

	public List<PopupDialog> queryAll() {
		List<PopupDialog> mPopupDialogs = null;
		try {
			Dao<PopupDialog, Integer> popupDialogDao = getHelper()
					.getPopupDialogDao();
			QueryBuilder<PopupDialog, Integer> queryBuilder = popupDialogDao
					.queryBuilder();
			// Sorts descending on the BaseColumns._ID column ("_id"), so rows with higher ids come
			// first.
			queryBuilder.orderBy(BaseColumns._ID, false);
			PreparedQuery<PopupDialog> queryOps = queryBuilder.prepare();
			mPopupDialogs = popupDialogDao.query(queryOps);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		// Stays null if the Dao lookup or the query threw.
		return mPopupDialogs;
	}

	public boolean delete(int id) {
		boolean isDeleted = false;
		try {
			Dao<PopupDialog, Integer> popupDialogDao = getHelper()
					.getPopupDialogDao();
			DeleteBuilder<PopupDialog, Integer> deleteBuilder = popupDialogDao
					.deleteBuilder();
			// Matches on the "dialogId" column rather than _id, so the id passed in must be a
			// dialogId value.
			deleteBuilder.where().eq("dialogId", id);
			PreparedDelete<PopupDialog> preparedDelete = deleteBuilder
					.prepare();
			int result = popupDialogDao.delete(preparedDelete);
			// The result is the number of rows removed, so an id with no matching row gives 0 and
			// the method returns false.
			if (result > 0) {
				isDeleted = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return isDeleted;
	}

	public boolean deleteAll() {
		boolean isDeleted = false;
		try {
			Dao<PopupDialog, Integer> PopupDialogDao = getHelper()
					.getPopupDialogDao();
			DeleteBuilder<PopupDialog, Integer> deleteBuilder = PopupDialogDao
					.deleteBuilder();
			// No where clause is set, so this removes every row; an already empty table returns
			// false.
			int result = deleteBuilder.delete();
			if (result > 0) {
				isDeleted = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return isDeleted;
	}

}
