/*
 * Keeps a game database file, copied from a raw resource, in step with the version stored in
 * GameBoosterConfig. upgradeDb() copies the file again and clears the ignore data when the file is
 * missing, no version is stored, or StrUtil.versionEquals returns 1 for the bundled version
 * against the stored one. getDbVersion may copy the file first and then reads its version through
 * GbCore, and each method that uses GbCore calls loadLib before it.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.GameBoosterConfig;
import com.jalnerel.mobilecare.engine.LocalDbStore;
import com.jalnerel.mobilecare.jni.GbCore;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;

public class GbDefine {
	public static String GB_DB_NAME = "gb_def";
	/**
	 * Shared by all the static methods; an empty stored version counts as not configured.
	 */
	private static GameBoosterConfig mConfig = new GameBoosterConfig();

	public static void upgradeDb() {
		GbCore.loadLib();

		// res not existed or not config
		File mGbDb = new File(getDbAbsolutePath());
		if (!mGbDb.exists() || "".equals(mConfig.getGameDbVersion())) {
			LocalDbStore.clearIgnoreData();
			FileUtils.extractFromRaw(R.raw.gb, mGbDb);
			mConfig.setGameDbVersion(GbCore.getVersion(getDbAbsolutePath()));
			return ;
		}

		// getDbVersion can itself copy the file again before its version is read, so the
		// comparison always uses the file as it stands after that check.
		if (StrUtil.versionEquals(getDbVersion(), mConfig.getGameDbVersion()) == 1) {
			LocalDbStore.clearIgnoreData();
			FileUtils.extractFromRaw(R.raw.gb, mGbDb);
			mConfig.setGameDbVersion(GbCore.getVersion(getDbAbsolutePath()));
		}

	}

	// version of the db bundled with the apk
	public static String getDbVersion() {
		GbCore.loadLib();

		File mGbDb = new File(getDbAbsolutePath());

		String sourceDir = ApkUtil.getSourcePath(ApplicationUtil.getAppContext().getPackageName());
		File apkFile = new File(sourceDir);

		// not exists or not config or apk have updated
		if (!mGbDb.exists() || "".equals(mConfig.getGameDbVersion()) ||  mGbDb.lastModified() < apkFile.lastModified()) {
			FileUtils.extractFromRaw(R.raw.gb, mGbDb);
		}

		return GbCore.getVersion(getDbAbsolutePath());
	}

	/**
	 * Leaves the file alone; it only clears the ignore data and records the version it is given.
	 */
	public static void upgradeDb(String version) {
		LocalDbStore.clearIgnoreData();
		mConfig.setGameDbVersion(version);
	}

	public static String getDbAbsolutePath() {
		Context context = ApplicationUtil.getAppContext();
		return context.getFilesDir() + "/" + GB_DB_NAME;
	}

}
