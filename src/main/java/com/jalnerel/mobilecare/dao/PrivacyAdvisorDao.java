/*
 * Stores and reads privacy-advisor rows through an ORMLite DAO taken from the inherited helper,
 * one row per scanned package, each tagged with a change type. The Ad and Permission wrappers pass
 * 0 and 1 respectively. Each query, insert and delete method logs any SQLException and calls
 * closeDataBase() in finally, so failures come back as null or false instead of exceptions. Single
 * inserts replace earlier rows for the same package under a shared lock, while batch inserts run
 * inside one savepoint transaction.
 */
package com.jalnerel.mobilecare.dao;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.model.AdInfo;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.model.PrivacyInfo;
import com.jalnerel.mobilecare.model.ScanItem;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

public class PrivacyAdvisorDao extends DbHelperUtil {

	/**
	 * Static lock shared by every instance; only the single-row insert takes it, so two such
	 * inserts cannot interleave their delete and create steps.
	 */
	private final static Object sysObj = new Object();

	public PrivacyAdvisorDao(Context c) {
		super(c);
	}

	public List<PrivactAdvisorInfo> queryAll() {
		List<PrivactAdvisorInfo> list = null;
		try {
			Dao<PrivactAdvisorInfo, Integer> orderInfoDao = getHelper()
					.getPrivactAdvisorDao();
			list = orderInfoDao.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return list;
	}

	public List<PrivactAdvisorInfo> queryAdApps() {
		return query(0);
	}

	public List<PrivactAdvisorInfo> queryPermissionApps() {
		return query(1);
	}

	/**
	 * Filters on the changeType column equal to the argument; on SQLException the result stays
	 * null rather than an empty list.
	 */
	public List<PrivactAdvisorInfo> query(long changeType) {
		List<PrivactAdvisorInfo> result = null;
		try {
			Dao<PrivactAdvisorInfo, Integer> orderInfoDao = getHelper()
					.getPrivactAdvisorDao();
			QueryBuilder<PrivactAdvisorInfo, Integer> builder = orderInfoDao
					.queryBuilder();
			Where<PrivactAdvisorInfo, Integer> mWhere = builder.where();
			mWhere.eq("changeType", changeType);
			PreparedQuery<PrivactAdvisorInfo> preparedQuery = builder.prepare();
			result = orderInfoDao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return result;
	}

	/**
	 * Returns false when pri is null or when create reports zero rows.
	 */
	public boolean insert(ScanItem pri, int changeType) {
		PrivactAdvisorInfo info = toPrivactAdvisorInfo(pri, changeType);
		if (info == null) {
			return false;
		}
		boolean isSuccess = false;
		synchronized (sysObj) {
			try {
				Dao<PrivactAdvisorInfo, Integer> dao = getHelper()
						.getPrivactAdvisorDao();

				// Removing every row with this pkgName before creating keeps this path from
				// stacking rows for one package.
				DeleteBuilder<PrivactAdvisorInfo, Integer> deleteBuilder = dao
						.deleteBuilder();
				deleteBuilder.where().eq("pkgName", info.pkgName);
				PreparedDelete<PrivactAdvisorInfo> prepareDelete = deleteBuilder
						.prepare();
				dao.delete(prepareDelete);

				int count = dao.create(info);
				if (count > 0) {
					isSuccess = true;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				closeDataBase();
			}
		}
		return isSuccess;
	}

	public boolean insertAdApps(List<ScanItem> pris) {
		return insert(pris, 0);
	}

	public boolean insertPermissionApps(List<ScanItem> pris) {
		return insert(pris, 1);
	}

	/**
	 * A null or empty list returns false without opening the database.
	 */
	public boolean insert(List<ScanItem> pris, int changeType) {
		boolean isSuccess = false;
		if (pris == null || pris.size() == 0) {
			return isSuccess;
		}
		try {
			AndroidDatabaseConnection conn = new AndroidDatabaseConnection(
					getHelper().getWritableDatabase(), true);
			Dao<PrivactAdvisorInfo, Integer> dao = getHelper()
					.getPrivactAdvisorDao();

			// Auto-commit is switched off so that all creates commit together at the savepoint.
			// Unlike the single insert, no existing row is deleted first.
			dao.setAutoCommit(conn, false);
			Savepoint savepoint = conn.setSavePoint("PrivactAdvisor");

			PrivactAdvisorInfo info;
			try {
				for (ScanItem pri : pris) {
					info = toPrivactAdvisorInfo(pri, changeType);
					// Items that convert to null are skipped silently, so a true result does not
					// mean every item was stored.
					if (info != null) {
						dao.create(info);
					}
				}
				conn.commit(savepoint);
			} catch (SQLException e) {
				// The rollback undoes every row created in this batch; the rethrow reaches the
				// outer catch, so the method returns false.
				conn.rollback(savepoint);
				throw e;
			} finally {
				// Restores auto-commit on both success and failure before the database is closed.
				dao.setAutoCommit(conn, true);
			}
			isSuccess = true;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return isSuccess;
	}

	/**
	 * Expects pri's tag to be a PrivacyInfo, since any other tag type throws ClassCastException.
	 * When the item's package name is empty, it falls back to the PrivacyInfo's name. adInfo stays
	 * unset when the PrivacyInfo carries no AdInfo tag.
	 */
	private PrivactAdvisorInfo toPrivactAdvisorInfo(ScanItem pri, int changeType) {
		if (pri == null) {
			return null;
		}
		PrivactAdvisorInfo pai = new PrivactAdvisorInfo();
		pai.changeType = changeType;
		pai.pkgName = pri.getPackageName();
		PrivacyInfo tmpInfo = (PrivacyInfo) pri.getTag();
		pai.behaviorList = tmpInfo.behaviorList;
		if (TextUtils.isEmpty(pai.pkgName)) {
			pai.pkgName = tmpInfo.packageName;
		}

		AdInfo adInfo = (AdInfo) tmpInfo.getTag();
		if (adInfo != null) {
			pai.adInfo = adInfo.mRawAdInfo;
		}
		return pai;
	}

	public boolean deleteAll() {
		boolean result = false;
		try {
			Dao<PrivactAdvisorInfo, Integer> orderInfoDao = getHelper()
					.getPrivactAdvisorDao();
			DeleteBuilder<PrivactAdvisorInfo, Integer> deleteBuilder = orderInfoDao
					.deleteBuilder();
			// Has no where clause, so every row goes; an already empty table makes this return
			// false.
			int count = deleteBuilder.delete();
			if (count > 0) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return result;
	}

	public boolean delete(String packageName) {
		boolean result = false;
		try {
			Dao<PrivactAdvisorInfo, Integer> dao = getHelper()
					.getPrivactAdvisorDao();

			DeleteBuilder<PrivactAdvisorInfo, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.where().eq("pkgName", packageName);
			PreparedDelete<PrivactAdvisorInfo> prepareDelete = deleteBuilder
					.prepare();
			// Count is zero when no row matches packageName, giving false.
			int count = dao.delete(prepareDelete);
			if (count > 0) {
				result = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return result;
	}

}
