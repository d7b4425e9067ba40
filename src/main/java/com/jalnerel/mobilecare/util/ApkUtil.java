/*
 * Wraps PackageManager and system-service lookups, all made through the application context from
 * ApplicationUtil, for three uses: installed packages, this app's own version, signature and debug
 * flag, and APK files that are not installed. The class keeps no state, and each method fetches
 * the PackageManager again when it runs. The methods for APK files first turn the file into an
 * ApplicationInfo with getNoInstallAppInfo, then reuse the same label and icon helpers as
 * installed apps. Many methods catch exceptions and return a default such as "", null, false or 0,
 * so callers must check for these values instead of catching errors.
 */
package com.jalnerel.mobilecare.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ServiceManager;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

public class ApkUtil {
	public static final int FLAG_FORWARD_LOCK = 1 << 20;

	/**
	 * Get the source apk's directory according to the specify packagename
	 * 
	 * @param packageName
	 * @return
	 */
	public static String getSourcePath(String packageName) {
		final PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
		// Starts as "" so an unknown package or a failed lookup gives an empty path, which matches
		// no real directory in isInstalledBySrcDir.
		String sourceFilePath = "";
		try {
			sourceFilePath = pm.getApplicationInfo(packageName, 0).sourceDir;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sourceFilePath;
	}

	/**
	 * Scans every installed package and looks up each source path with its own call, so the cost
	 * grows with the number of installed apps. The match is exact, so srcDir must be spelled
	 * exactly as the system's sourceDir.
	 */
	public static boolean isInstalledBySrcDir(String srcDir) {
		List<PackageInfo> pkgInfos = getInstalledPackages();
		for (int i = 0; i < pkgInfos.size(); i++) {
			PackageInfo packageInfo = pkgInfos.get(i);
			String sourceFilePath = getSourcePath(packageInfo.packageName);
			if (sourceFilePath.equals(srcDir)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * get all Installed packages information
	 * 
	 * @return
	 */
	public static List<PackageInfo> getInstalledPackages() {
		final PackageManager mPm = ApplicationUtil.getAppContext().getPackageManager();
		// Flags of 0 ask for basic PackageInfo without optional sections such as signatures or
		// activities.
		return mPm.getInstalledPackages(0);
	}

	/**
	 * judge whether the specify apk file is installed
	 * 
	 * @param appPkgName
	 * @return
	 */
	public static boolean isPackageInstalled(String appPkgName) {
		boolean flag = false;
		try {
			// A null or empty name gives false without any lookup. Any exception, including
			// NameNotFoundException, also leaves false.
			if ((appPkgName != null) && !("".equals(appPkgName))) {
				PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
				// GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their
				// data.
				pm.getApplicationInfo(appPkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Uninstall one packagename
	 * 
	 * @param pkgName
	 */
	public static void uninstallPackage(String pkgName) {
		// Builds a URI such as "package:com.example.app". ACTION_DELETE opens the system uninstall
		// prompt and does not remove the app by itself.
		String mPackageName = "package:" + pkgName;
		final Uri packageURI = Uri.parse(mPackageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		// NEW_TASK is needed because the activity is started from the application context, not
		// from an Activity.
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ApplicationUtil.getAppContext().startActivity(uninstallIntent);
	}

	/**
	 * get apk's version
	 * 
	 * @return
	 */
	public static String getVersionCode() {
		final NumberFormat format = NumberFormat.getInstance();
		int mVersionCode = 0x1000;
		// Pads to at least six digits with no grouping, so versionCode 123 gives "000123" and
		// 1234567 gives "1234567". If the lookup fails, the preset value is formatted instead.
		format.setMinimumIntegerDigits(6);
		try {
			PackageInfo pInfo = ApplicationUtil.getAppContext().getPackageManager()
					.getPackageInfo(ApplicationUtil.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
			mVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		format.setGroupingUsed(false);
		return format.format(mVersionCode);
	}

	/**
	 * get sign information according the specify application
	 * 
	 * @return
	 */
	public static String getSignInfo() {
		try {
			String packgeName = ApplicationUtil.getAppContext().getPackageName();
			Signature[] signs = ApplicationUtil.getAppContext().getPackageManager()
					.getPackageInfo(packgeName, PackageManager.GET_SIGNATURES).signatures;
			// Only the first signing certificate is used, turned into its hex text. Any failure,
			// such as an empty signature array, returns null.
			String signInfo = signs[0].toCharsString();
			return signInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get current application's sign information's hascode
	 * @return
	 */
	public static int getSignInfoHashCode() {
		int hascode = 0;
		try {
			PackageInfo pInfo = ApplicationUtil.getAppContext().getPackageManager()
					.getPackageInfo(ApplicationUtil.getAppContext().getPackageName(), PackageManager.GET_SIGNATURES);
			// Only NameNotFoundException is caught and gives 0. Other exceptions reach the caller.
			hascode = pInfo.signatures[0].hashCode();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return hascode;
	}

	/**
	 * whether the current packagename task is in foreground
	 * @return
	 */
	public static boolean isFrontground() {
		Context context = ApplicationUtil.getAppContext();
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);       
		// Asks for just one running task, the one at the top.
		List<ActivityManager.RunningTaskInfo> mRunningTaskInfos = mActivityManager.getRunningTasks(1);
		try {
			String topActivityPkgName = mRunningTaskInfos.get(0).topActivity.getPackageName();
			String currentPkgName = context.getPackageName();
			// True when the top package name is contained in this app's name. For example, own
			// "a.b.c" with top "a.b" gives true. An empty task list throws inside the try and
			// gives false.
			if(currentPkgName.contains(topActivityPkgName)){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * to check if the application is installed in debug mode
	 * @return
	 */
	public static boolean isDebugMode(){
		// Starts as true, so a failed lookup reports debug mode.
		boolean flag = true;
		PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
		try {
			ApplicationInfo ai = pm.getApplicationInfo(ApplicationUtil.getAppContext().getPackageName(), 0); 
			flag = (ApplicationInfo.FLAG_DEBUGGABLE & ai.flags) != 0;  
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return flag;
	}
	
	/**
	 * Returns {canMove, alreadyExternal}. Both stay false unless external storage is mounted and
	 * DeviceUtil reports a path. An app already on external storage gets {false, true}. Otherwise
	 * index 0 comes from checkCanBeMove.
	 */
	public static boolean[] canMoveAndLocation(ApplicationInfo info) {
		boolean[] mStates = {false, false};
		final String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) && (DeviceUtil.getExternalStoragePath() != null)) {
			if ((info != null) && ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)) {
				mStates[1] = true;
			}
			if (mStates[1])
				return mStates;
			mStates[0] = checkCanBeMove(info);
		}
		return mStates;
	}
	
	/**
	 * Returns false for a null or disabled app and true if it is already on external storage.
	 * System apps return false.
	 */
	public static boolean checkCanBeMove(ApplicationInfo appInfo) {
		if (appInfo == null)
			return false;
		if (!appInfo.enabled)
			return false;
		if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
			return true;
		PackageInfo packageInfo;
		// Binder interface to the "package" system service, used for calls that the public
		// PackageManager does not offer.
		final IPackageManager mPm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
		packageInfo = null;
		// Forward locking no longer exists (its flag is gone from ApplicationInfo), so only
		// system apps are excluded here.
		if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
			return false;
		int installLocation;
		// Before GINGERBREAD_MR1 the install location is read from a full PackageInfo fetched
		// through the binder, and a failed fetch gives false. On later versions ApplicationInfo
		// carries the location itself.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				packageInfo = mPm.getPackageInfo(appInfo.packageName, 0x2000L, 0);
			} catch (Exception e) {
			}
			if (packageInfo == null)
				return false;
			installLocation = packageInfo.installLocation;
		} else {
			installLocation = appInfo.installLocation;
		}
		// Two location values count as movable at once. A third value defers to the device-wide
		// default location read from the service, and any other value gives false.
		if ((installLocation == 0) || (installLocation == 2))
			return true;
		if (installLocation == 0xff) {
			try {
				if (mPm.getInstallLocation() == 2)
					return true;
			} catch (Exception exception) {
				Logger.e("Is Package Manager running?");
			}
		}
		return false;
	}
	
	/**
	 * get the information for application
	 * @param packageName
	 * @return
	 */
	public static ApplicationInfo getAppInfo(String packageName) {
		ApplicationInfo appInfo = null;
		try {
			PackageManager mPackageManager = ApplicationUtil.getAppContext().getPackageManager();
			// GET_META_DATA fills the metaData bundle that the ApplicationUtil getters read. Any
			// failure returns null.
			appInfo = mPackageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}
	
	/**
	 * get application icon through packageName
	 * @param packageName
	 * @return
	 */
	public static Drawable getAppIcon(String packageName) {
		Drawable appDrawable = null;
		PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
		// An unknown package gives null without asking for an icon.
		ApplicationInfo appInfo = getAppInfo(packageName);
		if(appInfo != null){
			try {
				// Error is caught as well as Exception, so any failure while loading the icon
				// yields null instead of ending the call.
				appDrawable = pm.getApplicationIcon(appInfo);
			} catch (Exception e) {
				appDrawable = null;
				e.printStackTrace();
			} catch (Error e) {
				appDrawable = null;
				e.printStackTrace();
			}
		}
		return appDrawable;
	}
	
	/**
	 * get application icon through {@link ApplicationInfo}
	 * @param appInfo
	 * @return
	 */
	public static Drawable getAppIcon(ApplicationInfo appInfo) {
		Drawable appDrawable = null;
		if(appInfo != null){
			PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
			try {
				appDrawable = pm.getApplicationIcon(appInfo);
			} catch (Exception e) {
				appDrawable = null;
				e.printStackTrace();
			} catch (Error e) {
				appDrawable = null;
				e.printStackTrace();
			}
		}
		return appDrawable;
	}
	
	/**
	 * get application's icon as Bitmap
	 * @param pkgName
	 * @return
	 */
	public static Bitmap getAppBitmapIcon(String pkgName) {
		PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
		// An unknown package gives null. Otherwise the work goes to the overload below, with the
		// PackageManager already fetched.
		ApplicationInfo appInfo = getAppInfo(pkgName);
		if (appInfo == null)
			return null;
		else
			return getAppBitmapIcon(pm, appInfo);
	}

	/**
	 * get application's icon as Bitmap
	 * @param manager
	 * @param appInfo
	 * @return
	 */
	public static Bitmap getAppBitmapIcon(PackageManager manager, ApplicationInfo appInfo) {
		Bitmap bp = null;
		if (appInfo != null) {
			PackageManager pm;
			BitmapDrawable bd;
			// A null manager falls back to the application context's PackageManager.
			if (manager == null)
				pm = ApplicationUtil.getAppContext().getPackageManager();
			else
				pm = manager;

			try {
				// The cast only works for bitmap icons. Any other drawable type throws
				// ClassCastException, which is caught and gives null.
				bd = (BitmapDrawable) pm.getApplicationIcon(appInfo);
				bp = bd.getBitmap();
			} catch (Exception e) {
				bp = null;
				e.printStackTrace();
			} catch (Error e) {
				bp = null;
				e.printStackTrace();
			}
		}
		return bp;
	}
	
	/**
	 * get application's label name
	 * @param packageName
	 * @return
	 */
	public static String getApplicationLabel(String packageName) {
		// Returns "" when the package is unknown or label loading fails.
		String appName = "";
		try {
			PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
			appName = getApplicationLabel(appInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}
	
	/**
	 * get application's name with the specify ApplicationInfo
	 * @param appInfo
	 * @return
	 */
	public static String getApplicationLabel(ApplicationInfo appInfo){
		PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
		String appName = pm.getApplicationLabel(appInfo).toString();
		// A blank app label falls back to the label of the launcher activity. If the package has
		// no launch intent, the exception is caught and the blank label is kept.
		if (appName == null || appName.trim().length() == 0) {
			Intent intent = pm.getLaunchIntentForPackage(appInfo.packageName);
			ActivityInfo activity;
			try {
				activity = pm.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
				appName = activity.loadLabel(pm).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Leading and trailing whitespace is removed from whichever label was found.
		return appName.trim();
	}

	public static ApplicationInfo getNoInstallAppInfo(String sourceApk){
		ApplicationInfo appInfo = null;
		try {
			PackageParser mPackageParser = new PackageParser();
			// Parses the APK directly first. If that yields no ApplicationInfo, it falls back to
			// the PackageManager's archive parser.
			PackageParser.Package mPkgInfo = mPackageParser.parsePackage(new File(sourceApk), 0);
			if((mPkgInfo != null) && (mPkgInfo.applicationInfo != null)){
				appInfo = mPkgInfo.applicationInfo;
			}else{
				PackageInfo pi = ApplicationUtil.getAppContext().getPackageManager().
						getPackageArchiveInfo(sourceApk, PackageManager.GET_ACTIVITIES);  
				if((pi != null) && (pi.applicationInfo != null)){
					appInfo = pi.applicationInfo;
				}
			}
			// Pointing both source paths at the file lets later label and icon loads read
			// resources from that APK.
			if((appInfo != null) && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)){
				appInfo.sourceDir = sourceApk;
				appInfo.publicSourceDir = sourceApk;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}
	
	/**
	 * get package name from apk file which is not installed
	 * @param sourceApk
	 * @return
	 */
	public static String getNoInstallApkPackageName(String sourceApk){
		String pkgName = "";
		// Returns "" when the file cannot be parsed.
		ApplicationInfo appInfo = getNoInstallAppInfo(sourceApk);
		if(appInfo != null){
			pkgName = appInfo.packageName;
		}
		return pkgName;
	}
	
	/**
	 * get App's name from apk file without installing it
	 * @param sourceApk
	 * @return
	 */
	public static String getNoInstallApkName(String sourceApk) {
		String appName = "";
		ApplicationInfo appInfo = getNoInstallAppInfo(sourceApk);
		if (appInfo != null) {
			// Reuses the installed-app label logic, including the blank-label fallback to the
			// launcher activity.
			appName = getApplicationLabel(appInfo);
		}
		return appName;
	}
	
	/**
	 * get App's icon from apk file without installing it
	 * @param sourceApk
	 * @return
	 */
	public static Drawable getNoInstallApkIcon(String sourceApk) {
		Drawable mIcon = null;
		ApplicationInfo appInfo = getNoInstallAppInfo(sourceApk);
		if (appInfo != null) {
			mIcon = getNoInstallApkIcon(appInfo);
		}
		return mIcon;
	}
	
	/**
	 * get uninstalled application's icon
	 * @param appInfo
	 * @return
	 */
	public static Drawable getNoInstallApkIcon(ApplicationInfo appInfo) {
		Drawable mIcon = null;
		if (appInfo != null) {
			PackageManager pm = ApplicationUtil.getAppContext().getPackageManager();
			try {
				// loadIcon reads from the sourceDir set by getNoInstallAppInfo. Errors and
				// exceptions are caught and leave null.
				mIcon = appInfo.loadIcon(pm);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
		}
		return mIcon;
	}

	/**
	 * Works like isPackageInstalled, but only NameNotFoundException is caught; other exceptions
	 * propagate to the caller.
	 */
	public static boolean checkPackage(String pkgName) {
		boolean result = false;
		if(pkgName != null && !"".equals(pkgName)){
			try {
				ApplicationUtil.getAppContext().getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				result = true;
			} catch (PackageManager.NameNotFoundException e) {
				result = false;
			}
		}
		return result;
	}

}
