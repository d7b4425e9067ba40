/*
 * Holds one database entry from the server's update data (id, name, version, URL, MD5) and decides
 * whether the local copy needs replacing. checkNeedUpdate() picks the local file for the game and
 * link databases. It then compares by version when one is known and by file MD5 otherwise, leaving
 * the answer in mNeedUpdate for downloadDb().
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.dao.SecurityZoneConfig;
import com.jalnerel.mobilecare.security.AmuDefine;
import com.jalnerel.mobilecare.security.GbDefine;
import com.jalnerel.mobilecare.util.MD5Utils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;

public class DbUpdateInfo {
	/**
	 * Key names for the db entries in the update data; the DB_*_ID values are what mId is compared
	 * against.
	 */
	public static final String UPDATE_ROOT = "db";
	public static final String UPDATE_NAME = "name";
	public static final String UPDATE_VERSION = "version";
	public static final String UPDATE_URL = "url";
	public static final String UPDATE_MD5 = "md5";
	public static final String UPDATE_ID = "id";
	public static final String DB_CORE_ID = "core_def";
	public static final String DB_NAME_ID = "core_extra";
	public static final String PRODUCT_VERSION = "product_version";
	public static final String DB_GB_ID = "gb";
	public static final String DB_MALLINK_ID = "mallink";
	public static final String TEMP_FILE_NAME = "update_temp";
	
	public String mId;
	public String mName;
	public String mVersion = "";
	public String mUrl;
	public String mMd5;
	public String mProductVersion = "";
	
	public boolean mNeedUpdate = false;
	public String mLocalFileAbsolutePath;

	
	public void setLocalAbsolutePath(String path) {
		mLocalFileAbsolutePath = path;
	}
	
	public String getLocalAbsolutePath() {
		return mLocalFileAbsolutePath;
	}
	
	public boolean isNeedUpdate() {
		return mNeedUpdate;
	}

	public void checkNeedUpdate() {
		File file = null;
		String version = "";
		// mId must be non-null here, since equals is called on it.
		if (mId.equals(DB_GB_ID)) {
			file = new File(GbDefine.getDbAbsolutePath());
			version = GbDefine.getDbVersion();
		} else if (mId.equals(DB_MALLINK_ID)) {
			SecurityZoneConfig config = new SecurityZoneConfig();
			// The link DB is checked only if the extension was installed manually or anti-phishing
			// protection is on; otherwise mNeedUpdate stays unchanged.
			if(config.isManualInstallExt()) {
				file = new File(AmuDefine.getDbAbsolutePath());
			} else {
				if(config.AntiPhishingProtectEnabled()){
					file = new File(AmuDefine.getDbAbsolutePath());
				} else {
					return;
				}
			}
		} else {
			// Any id other than gb or mallink returns here, leaving mNeedUpdate as it was, false
			// by default.
			return;
		}
		UpgradeHelper.write2Log(DbUpdateInfo.class, "File: " + file);
		
		// without a known local version the file's MD5 is compared instead
		if (TextUtils.isEmpty(version)) {
			String md5 = MD5Utils.getFile(file.getAbsolutePath());
			// Any MD5 mismatch marks an update. The link DB always takes this path because its
			// version stays empty.
			mNeedUpdate = TextUtils.equals(md5, mMd5) ? false : true;
			UpgradeHelper.write2Log(DbUpdateInfo.class, "MD5: " + md5 + " | " + mMd5);
		} else {
			// Only a versionEquals result below zero sets mNeedUpdate; zero or above leaves it
			// false.
			mNeedUpdate = StrUtil.versionEquals(version, mVersion) >= 0 ? false : true;
			UpgradeHelper.write2Log(DbUpdateInfo.class, "VERSION: " + version + " | " + mVersion);
		}
	}
}
