/*
 * Keeps a malicious-URL definition file in the app's files directory. checkDb copies it from the
 * raw resource when it is missing or is not newer than the installed APK file, and upgradeDb
 * passes that file's path to AmuCore.init.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.jni.AmuCore;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;

public class AmuDefine {
	public static final String MALURL_FILE = "phishing_def";

	public static void upgradeDb() {
		final Context context = ApplicationUtil.getAppContext();
		AmuCore.init(context.getFilesDir() + "/" + MALURL_FILE);
	}

	public static void checkDb() {
		Context context = ApplicationUtil.getAppContext();
		File orgDb = new File(getDbAbsolutePath());
		String sourceDir = ApkUtil.getSourcePath(context.getPackageName());
		File newDb = new File(sourceDir);

		try {
			// Creates the files directory first so that the extraction has somewhere to write.
			orgDb.getParentFile().mkdirs();

			// Using <= means an APK at least as new as the file, for example after an app update,
			// causes a fresh copy.
			if (!orgDb.exists() || orgDb.lastModified() <= newDb.lastModified()) {
				FileUtils.extractFromRaw(R.raw.mallink, orgDb);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns true, whether or not the extraction succeeded.
	 */
	public boolean init() {
		checkDb();
		return true;
	}

	public static String getDbAbsolutePath() {
		Context context = ApplicationUtil.getAppContext();
		return context.getFilesDir() + "/" + MALURL_FILE;
	}

}
