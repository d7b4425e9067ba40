/*
 * Reads blacklist entries from the database through the inherited helper's BlackEntity DAO and
 * releases the helper afterwards.
 */
package com.jalnerel.mobilecare.storage;

import android.content.Context;

import com.jalnerel.mobilecare.model.BlackEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 黑名单数据库操作
 */

public class BlackListStore extends DatabaseAccess {

	public static String phoneNumberColumn = "mPhoneNumber";
	
	public BlackListStore(Context context) {
		super(context);
	}

	/**
	 * Get all blacklists from db.
	 */
	public List<BlackEntity> getAllBlackEntities() {
		// Stays null when queryForAll throws, so callers must handle null as well as an empty
		// list.
		List<BlackEntity> list = null;
		try {
			list = getHelper().getBlackEntityDao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			releaseHelper();
		}
		
		return list;
	}

	
}
