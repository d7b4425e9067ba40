/*
 * Copies the bundled signature databases from raw resources into the app's files directory and
 * reads their versions through the native engine. Init extracts both files under a class-wide
 * lock. CheckDb skips any copy newer than the installed package and counts each successful
 * extraction in mUpdatedCount. upgradeDb also runs the AdDefine and AmuDefine checks, then stores
 * the bundled version string.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.engine.AvCore;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;

public class VirusDefine {
	public static final String AV_CORE_FILE = "core_def";
	public static final String AV_NAME_FILE = "core_extra";
	
	public int mUpdatedCount = 0;
	
	public VirusDefine() {
		
	}
	
	public static void upgradeDb() {
		AdDefine.checkDb();
		AmuDefine.checkDb();
		
		try {
			Context context = ApplicationUtil.getAppContext();
			VirusDefine avDef = new VirusDefine();
			avDef.Init();
			AntiVirusConfig avCfg =  new AntiVirusConfig();
			String newVer = context.getString(R.string.vdb_prod_version);
			// The version is stored when any file was extracted or when the comparison of the
			// stored and bundled versions is negative.
			if (avDef.isUpdated() || StrUtil.versionEquals(avCfg.getVirusVersion(), newVer) < 0) {
				avCfg.setVirusVersion(context.getString(R.string.vdb_prod_version));
				
			}
		} catch (Exception e) {
			// Any failure is only printed, and the stored version stays unchanged.
			e.printStackTrace();
		}
	}
	
	public boolean isUpdated() {
		return mUpdatedCount > 0;
	}
	
	public void CheckDb(int rawid, String fileName) {
		Context context = ApplicationUtil.getAppContext();
		File destFile = new File(context.getFilesDir(), fileName);
		
		String sourceDir = ApkUtil.getSourcePath(context.getPackageName());
		File srcFile = new File(sourceDir);
		try {
			// extract again only when the package is newer than the extracted file
			if (destFile.exists()) {
				long updateTime = destFile.lastModified();
				long installTime = srcFile.lastModified();
				// Example: a copy written at T+10 with the APK at T is kept. After an app update
				// makes the APK newer, the file is extracted again. Equal times also re-extract.
				if (updateTime > installTime) {
					return;
				}
			}
			// Only a true return counts toward isUpdated.
			if (FileUtils.extractFromRaw(rawid, destFile)) {
				mUpdatedCount++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getCoreDbAbsolutePath() {
		Context mContext = ApplicationUtil.getAppContext();
		// This matches the destFile that CheckDb writes, since both use the files directory plus
		// the same name.
		return mContext.getFilesDir() + "/" + AV_CORE_FILE;
	}
	
	public static String getNameDbAbsolutePath() {
		Context mContext = ApplicationUtil.getAppContext();
		return mContext.getFilesDir() + "/" + AV_NAME_FILE;
	}

	public boolean Init() {
		// Locking on the class keeps two instances from extracting the same files at once.
		synchronized (VirusDefine.class) {
			CheckDb(R.raw.core_def, AV_CORE_FILE);
			CheckDb(R.raw.core_extra, AV_NAME_FILE);
		}
		return true;
	}
	
	public String getDbVersion() {
		// The native library is loaded before each engine call.
		AvCore.loadLib();
		return AvCore.getVDbVersion(VirusDefine.getCoreDbAbsolutePath());
	}
	
	public String getNameVersion() {
		AvCore.loadLib();
		return AvCore.getNDbVersion(VirusDefine.getNameDbAbsolutePath());
	}
}
