/*
 * Manages a table of flagged URLs through a lazily created singleton built with AppEnv's context.
 * Single lookups, additions and removals match rows by the MD5 hex of the URL; bulk loading goes
 * through importUrlFile, which hands an UrlImportTask to TaskExecutor so openSource and insertUrls
 * run on a worker thread. Each database method releases the helper in finally and logs errors
 * instead of throwing.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.UrlInfo;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Md5Util;
import com.jalnerel.mobilecare.util.TaskExecutor;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;

/**
 * 恶意网址信息管理
 */
public class UrlInfoManager extends DatabaseAccess {

	private static UrlInfoManager instance;
	
	public static UrlInfoManager getInstance() {
		if (instance == null) {
			synchronized (UrlInfoManager.class) {
				if (instance == null) {
					Context context = AppEnv.getContext();
					instance = new UrlInfoManager(context);
				}
			}
		}
		return instance;
	}
	
	private UrlInfoManager(Context context) {
		super(context);
	}

	public void importUrlFile(String filePath) {
		TaskExecutor.execute(new UrlImportTask(this, filePath));
	}

	/**
	 * A null or empty path selects the bundled threaturl raw resource; otherwise the file is
	 * opened, and a missing one throws FileNotFoundException.
	 */
	final InputStream openSource(String filePath) throws FileNotFoundException {
		return ((filePath == null || filePath.length() <= 0) ? AppEnv
				.getContext().getResources()
				.openRawResource(R.raw.threaturl) : new FileInputStream(
				filePath));
	}

	/**
	 * Returns the first row whose url column equals the MD5 hex of the given URL, or null when
	 * none matches or the query fails.
	 */
	public UrlInfo getUrlInfo(String url) {
		try {
			Dao<UrlInfo, Integer> dao = getHelper().getUrlInfoDao();
			QueryBuilder<UrlInfo, Integer> sb = dao.queryBuilder();
	        sb.where().eq("url", Md5Util.md5Hex(url));
			return dao.queryForFirst(sb.prepare());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    releaseHelper();
		}
		
		return null;
	}
	
	/**
	 * Deleting rows with the same hash before creating keeps one current row per URL with a fresh
	 * time; null or empty input returns false without touching the database.
	 */
	public boolean addUrl(String url, int threat) {
		boolean result = false;

		if (url == null || url.length() == 0) {
			return result;
		}
		
		UrlInfo item = new UrlInfo();
		item.url = Md5Util.md5Hex(url);
		item.time = System.currentTimeMillis();
		item.threat = threat;
		
		try {
			Dao<UrlInfo, Integer> dao = getHelper().getUrlInfoDao();
			DeleteBuilder <UrlInfo, Integer> db = dao.deleteBuilder();
			db.where().eq("url", item.url);
			dao.delete(db.prepare());
			if (dao.create(item) > 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return result;
	}

	/**
	 * Writes all rows under one savepoint with auto-commit off and commits once, so the list goes
	 * in as a single transaction. Each row gets threat 1 and the same timestamp, a row whose
	 * create throws is skipped, and the result counts rows created; it drops to 0 if setup or
	 * commit fails.
	 */
	int insertUrls(List<String> urls) {
		int count = 0;
		if (urls == null || urls.size() == 0) {
			return 0;
		}
		try {
			AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
					getHelper().getWritableDatabase(), true);
			Dao<UrlInfo, Integer> dao = getHelper().getUrlInfoDao();
			dao.setAutoCommit(connection, false);
			Savepoint savepoint = connection.setSavePoint("threaturl");
			long time = System.currentTimeMillis();
			for (String item : urls) {
				UrlInfo info = new UrlInfo();
				info.url = item;
				info.time = time;
				info.threat = 1;
				try {
					count += dao.create(info);
				} catch (SQLException e) {
					// 单条插入失败时忽略，继续下一条
				}
			}
			connection.commit(savepoint);
			// Ends the transaction that turning auto-commit off began; left open, it keeps the
			// database to this thread.
			dao.setAutoCommit(connection, true);
		} catch (SQLException e) {
			e.printStackTrace();
			count = 0;
		} finally {
			releaseHelper();
		}
		return count;
	}

    /**
     * Deletes by the MD5 hex of the URL; true when at least one row was removed, false for null or
     * empty input.
     */
    public boolean removeUrl(String url) {
        boolean result = false;

        if (url == null || url.length() == 0) {
            return result;
        }

        try {
            Dao<UrlInfo, Integer> dao = getHelper().getUrlInfoDao();
            DeleteBuilder <UrlInfo, Integer> db = dao.deleteBuilder();
            db.where().eq("url", Md5Util.md5Hex(url));
            if (dao.delete(db.prepare()) > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            releaseHelper();
        }

        return result;
    }
}
