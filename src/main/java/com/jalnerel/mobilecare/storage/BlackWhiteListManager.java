/*
 * Stores black- and whitelist entries in an ORMLite table matched by phone number and type, and
 * mirrors them to JSON files in a Callblockbackup folder under device storage. scheduleExport
 * starts a Timer that runs a BackupTask 30 seconds later; that task reads listByType and writes
 * through writeFile. importBackups reads the files back with readFile and passes the text to
 * importFromJson, which inserts through add so existing phone/type pairs are not duplicated. Each
 * database method pairs getHelper with releaseHelper in a finally block and only logs
 * SQLException.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.IoUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑名单/白名单信息管理
 */
public class BlackWhiteListManager extends DatabaseAccess {
	public static String PHONE_NUMBER_COLUMN = "mPhoneNumber";
	public static String TYPE_COLUMN = "mType";

	public BlackWhiteListManager(Context context) {
		super(context);
	}

	/**
	 * Inserts only when no row has the same phone number and type; returns false for a duplicate
	 * or a database error.
	 */
	public boolean add(BlackWhiteList item) {
		boolean result = false;
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			QueryBuilder<BlackWhiteList, Integer> sb = dao.queryBuilder();
			sb.where().eq(PHONE_NUMBER_COLUMN, item.getPhoneNumber()).and().eq(
					TYPE_COLUMN, item.getType());

			if (dao.queryForFirst(sb.prepare()) == null) {
				dao.create(item);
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
	 * Starting from an empty list gives callers such as BackupTask a non-null result even when the
	 * query throws.
	 */
	public List<BlackWhiteList> listByType(int type) {
		List<BlackWhiteList> list = new ArrayList<BlackWhiteList>();
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			list = dao.queryForEq(TYPE_COLUMN, type);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}

		return list;
	}

	/**
	 * Deletes every row with the item's phone number and type, not just this item; true when at
	 * least one row was removed.
	 */
	public boolean remove(BlackWhiteList item) {
		boolean result = false;
		try {
			Dao<BlackWhiteList, Integer> dao = getHelper().getBlackWhiteListDao();
			DeleteBuilder<BlackWhiteList, Integer> db = dao.deleteBuilder();
			db.where().eq(PHONE_NUMBER_COLUMN, item.getPhoneNumber()).and().eq(
					TYPE_COLUMN, item.getType());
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

	File whiteFile = new File(new File(DeviceUtils.getStorageDir(), "Callblockbackup"),
            "white.db");
	File blackFile = new File(new File(DeviceUtils.getStorageDir(), "Callblockbackup"),
            "black.db");

	public void importBackups() {
		if (blackFile.exists()) {
			String json = readFile(blackFile.getAbsolutePath());
			importFromJson(json);
			if (whiteFile.exists()) {
				json = readFile(whiteFile.getAbsolutePath());
				importFromJson(json);
			}
		}
	}

	/**
	 * The whole loop sits inside one try, so a malformed entry or missing key stops the import at
	 * that point while entries already added stay; unparsable text such as an empty string adds
	 * nothing.
	 */
	public void importFromJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					BlackWhiteList item = new BlackWhiteList();
					item.setType(jsonObject.getInt("type"));
					item.setPhoneNumber(jsonObject.getString("phone"));
					item.setContactName(jsonObject.getString("name"));
					add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取文件内容
	 * */
	public String readFile(String filePath) {
		FileInputStream fin = null;
		// Stays an empty string when the file cannot be opened or read.
		String res = "";
		try {
			fin = new FileInputStream(filePath);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(fin);
		}
		return res;
	}

	private Timer timer;

	/**
	 * Each call cancels the shared Timer, dropping any export still pending for either type, so
	 * several calls within 30 seconds end in a single export of the last requested type.
	 */
	public void scheduleExport(int type) {
		if (DeviceUtils.isBackupAllowed()) {
			if (timer != null) {
				timer.cancel();
			}

			timer = new Timer();
			timer.schedule(new BackupTask(this, type), 1000 * 30);
		}
	}

	/**
	 * 写入文件内容
	 * */
	public boolean writeFile(String data, File file, boolean append) {

		// Null or blank data is rejected before the file is touched, so an existing backup
		// survives.
		if (file == null || data == null || data.trim().length() == 0) {
			return false;
		}
		
		// 非追加模式或大于2M的文件删除重新生成
		if (file.exists() && (!append || file.length() > 1024 * 1024 * 2)) {
			// In append mode a file over 2,097,152 bytes is deleted too; appending to a 3 MB file
			// leaves only the new data.
			file.delete();
		}

		boolean result = false;
		FileOutputStream stream = null;
		// 这里用同步实现，防止并发访问
		synchronized (file) {
			try {
				// Parent folders are created on demand because the backup folder may not exist
				// yet.
				file.getParentFile().mkdirs();
				stream = new FileOutputStream(file, append);
				stream.write(data.getBytes("UTF-8"));
				stream.flush();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				IoUtils.closeQuietly(stream);
			}
		}

		return result;
	}
}
