/*
 * Maintains an ORMLite table of package-name and enum-type string pairs, with inserts, bulk
 * deletes by either column and listing by type. Each call acquires the helper and releases it in
 * finally; SQLException is logged and turned into a false, null or silent result.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.CacheIgnoreItem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CacheIgnoreDao extends DatabaseAccess {

	private final String PACKAGE_NAME_COLUMN = "mPackageName";
	private final String ENUM_TYPE_COLUMN = "mEnumType";
	
	public CacheIgnoreDao(Context context) {
		super(context);
	}

	/**
	 * Inserts without checking for an existing pair, so repeated calls leave duplicate rows;
	 * failures are only logged.
	 */
	public void add(String packageName, String enumType) {
		try {
			CacheIgnoreItem item = new CacheIgnoreItem();
			item.mPackageName = packageName;
			item.mEnumType = enumType;

			getHelper().getCacheIgnoreDao().create(item);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
	}
	
	/**
	 * Deletes every row of the package whatever its type; true when at least one row was removed.
	 */
	public boolean removeByPackage(String packageName) {
		boolean result = false;
		
		try {
			Dao<CacheIgnoreItem, Integer> dao = getHelper().getCacheIgnoreDao();
			DeleteBuilder<CacheIgnoreItem, Integer> db = dao.deleteBuilder();
			db.where().eq(PACKAGE_NAME_COLUMN, packageName);
			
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
	
	/**
	 * Deletes every row of the type across all packages.
	 */
	public boolean removeByEnumType(String enumType) {
		boolean result = false;
		
		try {
			Dao<CacheIgnoreItem, Integer> dao = getHelper().getCacheIgnoreDao();
			DeleteBuilder<CacheIgnoreItem, Integer> db = dao.deleteBuilder();
			db.where().eq(ENUM_TYPE_COLUMN, enumType);
			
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
	
	/**
	 * Returns null, not an empty list, when the query fails.
	 */
	public List<CacheIgnoreItem> listByEnumType(String enumType) {
		List<CacheIgnoreItem> list = null;
		
		try {
			Dao<CacheIgnoreItem, Integer> dao = getHelper().getCacheIgnoreDao();
			QueryBuilder<CacheIgnoreItem, Integer> db = dao.queryBuilder();
			db.where().eq(ENUM_TYPE_COLUMN, enumType);
			
			list = dao.query(db.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		
		return list;
	}
}
