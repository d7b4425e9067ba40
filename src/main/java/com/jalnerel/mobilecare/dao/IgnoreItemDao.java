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

/**
 * DAO for ignored scan items. Every method closes the database in finally, so each call opens its
 * own connection, and SQL errors are printed rather than thrown.
 */
public class IgnoreItemDao extends DbHelperUtil {
	public static String PKG_NAME = "mPackageName";
	public static String ENUM_TYPE = "mEnumType";

	public IgnoreItemDao(Context context) {
		super(context);
	}

	public void insert(BaseScanItem paramIgnoreItem) {
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			localDao.create(paramIgnoreItem);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
	}

	public BaseScanItem get(ScanItem paramItem) {
		BaseScanItem mIgnoreTask = null;
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			QueryBuilder<BaseScanItem, Integer> builder = localDao.queryBuilder();
			builder.where().eq(ENUM_TYPE, paramItem.getEnumType()).and()
					.eq(PKG_NAME, paramItem.getPackageName());
			PreparedQuery<BaseScanItem> prepare = builder.prepare();
			mIgnoreTask = localDao.queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return mIgnoreTask;
	}
	
	public BaseScanItem getJunkFile(ScanItem paramItem) {
		BaseScanItem mIgnoreTask = null;
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			QueryBuilder<BaseScanItem, Integer> builder = localDao.queryBuilder();
			builder.where().eq(ENUM_TYPE, paramItem.getEnumType()).and()
					.eq(PKG_NAME, paramItem.getChildEnumType());
			PreparedQuery<BaseScanItem> prepare = builder.prepare();
			mIgnoreTask = localDao.queryForFirst(prepare);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return mIgnoreTask;
	}

	public List<BaseScanItem> queryByType(String typeName) {
		List<BaseScanItem> localList = null;
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			QueryBuilder<BaseScanItem, Integer> localQueryBuilder = localDao.queryBuilder();
			localQueryBuilder.where().eq(ENUM_TYPE, typeName);
			localList = localDao.query(localQueryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return localList;
	}

	public List<BaseScanItem> queryAll() {
		List<BaseScanItem> localList = null;
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			localList = localDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDataBase();
		}
		return localList;
	}

	public boolean delete(String enumType) {
		boolean state = false;
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			DeleteBuilder<BaseScanItem, Integer> localQueryBuilder = localDao.deleteBuilder();
			localQueryBuilder.where().eq(ENUM_TYPE, enumType);
			PreparedDelete<BaseScanItem> prepareDelete = localQueryBuilder.prepare();
			int row = localDao.delete(prepareDelete);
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

	public boolean delete(BaseScanItem paramScanItem) {
		boolean state = false;
		try {
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			DeleteBuilder<BaseScanItem, Integer> localDeleteBuilder = localDao.deleteBuilder();
			localDeleteBuilder.where().eq(ENUM_TYPE, paramScanItem.getEnumType()).and()
					.eq(PKG_NAME, paramScanItem.getPackageName());
			PreparedDelete<BaseScanItem> prepareDelete = localDeleteBuilder.prepare();
			int deleteCnt = localDao.delete(prepareDelete);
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
			Dao<BaseScanItem, Integer> localDao = getHelper().getIgnoreDao();
			DeleteBuilder<BaseScanItem, Integer> builder = localDao.deleteBuilder();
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
