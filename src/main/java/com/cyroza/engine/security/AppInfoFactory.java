/*
 * Builds AppInfo records from package-manager data, either by looking up a package name or from a
 * PackageInfo the caller already has. Both paths fill the same fields: a 0/1 system flag, APK
 * source path, display label, version name and code, package name, and install and update times.
 * Before Gingerbread the install time is set to 0 and the update time is taken from the APK file's
 * modification time, because the firstInstallTime and lastUpdateTime fields of PackageInfo are
 * only read on Gingerbread and later.
 */
package com.cyroza.engine.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyroza.engine.security.content.AppInfo;

import java.io.File;

public class AppInfoFactory {
	
	/**
	 * Returns null when the package is not installed: the lookup exception is only logged, and
	 * appInfo stays null.
	 */
	public static AppInfo fromPackageName(Context c, String packName) {		
		PackageManager pm = c.getPackageManager();
		
		ApplicationInfo appInfo = null;
		PackageInfo pi = null;
		AppInfo info = null;
		
		try {
			appInfo = pm.getApplicationInfo(packName, 0);
			pi = pm.getPackageInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if(appInfo == null)
			info = null;
		else{
			int isSystem = 0;
			
			// If the FLAG_SYSTEM bit is set, the result is 1; otherwise it is 0. The record stores
			// an int, not a boolean.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
				isSystem = 1;
			
			String path = appInfo.sourceDir;
			String alias = appInfo.loadLabel(pm).toString();
			String versionName = pi.versionName;
			int versionCode = pi.versionCode;
			String pkgName = packName;
			
			long createTime;
			long lastUpdateTime;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				// File.lastModified returns 0 if the file is missing or unreadable, so the update
				// time can end up as 0.
				File file = new File(path);		
				createTime = 0;
				lastUpdateTime = file.lastModified();
			} else {
				createTime = pi.firstInstallTime;
				lastUpdateTime = pi.lastUpdateTime;
			}
			
			info = new AppInfo();
			
			info.setSystem(isSystem);	
			info.setPackageName(pkgName);		
			info.setPath(path);			
			info.setAppName(alias);			
			info.setLastUpdateTime(lastUpdateTime);
			info.setCreateTime(createTime);
			info.setVersionCode(versionCode);
			info.setVersionName(versionName);	
		}
		
		return info;
	}
	
	/**
	 * Returns null only for a null PackageInfo. The PackageManager passed in is used only to load
	 * the label.
	 */
	public static AppInfo fromPackageInfo(PackageInfo p, PackageManager packageManager) {
		AppInfo info = null;
		
		if (p == null)
			info = null;
		else {
			info = new AppInfo();
			
			ApplicationInfo appInfo = p.applicationInfo;
			
			int isSystem = 0;
			
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
				isSystem = 1;
			
			String path = appInfo.sourceDir;
			String pkgName = p.packageName;
			// loadLabel falls back to the package name when the app declares no label.
			String alias = appInfo.loadLabel(packageManager).toString();
			String versionName = p.versionName;
			int versionCode = p.versionCode;
			
			long createTime;
			long lastUpdateTime;
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
				File file = new File(path);		
				createTime = 0;
				lastUpdateTime = file.lastModified();
			} else {
				createTime = p.firstInstallTime;
				lastUpdateTime = p.lastUpdateTime;
			}
			
			info.setSystem(isSystem);	
			info.setPackageName(pkgName);		
			info.setPath(path);			
			info.setAppName(alias);			
			info.setLastUpdateTime(lastUpdateTime);
			info.setCreateTime(createTime);
			info.setVersionCode(versionCode);
			info.setVersionName(versionName);	
		}
		
		return info;
	}
}
