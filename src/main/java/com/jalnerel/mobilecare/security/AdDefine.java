/*
 * Copies the bundled raw resource into the app's private files directory as the ad_def database,
 * and refreshes that copy when the installed package file is newer.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;

public class AdDefine
{
	public static final String AD_FILE = "ad_def";

	public static void checkDb()
	{
		Context context = ApplicationUtil.getAppContext();
		File dbFile = new File(getDbAbsolutePath());

		String packagePath = ApkUtil.getSourcePath(context.getPackageName());
		File packageFile = new File(packagePath);
		try
		{
			dbFile.getParentFile().mkdirs();
			// Extracts again when the copy is missing or not newer than the APK, so an app update
			// replaces a stale copy.
			if (!dbFile.exists() || dbFile.lastModified() <= packageFile.lastModified())
			{
				FileUtils.extractFromRaw(R.raw.ad, dbFile);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static String getDbAbsolutePath()
	{
		Context context = ApplicationUtil.getAppContext();
		return context.getFilesDir() + "/" + AD_FILE;
	}
}
