package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Labels, icons and paths of installed apps and APK files, from the PackageManager. A package that
 * is not installed gives null (its label an empty one, which the scan results take for a file), a
 * file that is no APK null.
 */
public class AppUtil {

	private static PackageManager pm() {
		return AppContext.get().getPackageManager();
	}

	public static ApplicationInfo getApplicationInfo(String packageName) {
		try {
			return pm().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getLabel(ApplicationInfo info) {
		CharSequence label = info.loadLabel(pm());
		return label == null ? null : label.toString();
	}

	public static String getLabelByPackage(String packageName) {
		ApplicationInfo info = getApplicationInfo(packageName);
		return info == null ? "" : getLabel(info);
	}

	/**
	 * The label of an APK file, read from the file itself.
	 */
	public static String getLabelFromSourceDir(String sourceDir) {
		ApplicationInfo info = archiveInfo(sourceDir);
		return info == null ? null : getLabel(info);
	}

	public static String getPackageNameFromPath(String path) {
		ApplicationInfo info = archiveInfo(path);
		return info == null ? null : info.packageName;
	}

	public static String getSourceDirByPackage(String packageName) {
		ApplicationInfo info = getApplicationInfo(packageName);
		return info == null ? null : info.sourceDir;
	}

	public static Drawable getIconDrawable(ApplicationInfo info) {
		return info.loadIcon(pm());
	}

	public static Drawable getIconDrawableByPackage(String packageName) {
		ApplicationInfo info = getApplicationInfo(packageName);
		return info == null ? null : getIconDrawable(info);
	}

	/**
	 * context may be null: the app's own context is used then.
	 */
	public static Bitmap getIconBitmap(Context context, ApplicationInfo info) {
		PackageManager pm = context == null ? pm() : context.getPackageManager();
		return toBitmap(info.loadIcon(pm));
	}

	public static Bitmap getIconBitmapByPackage(String packageName) {
		ApplicationInfo info = getApplicationInfo(packageName);
		return info == null ? null : getIconBitmap(null, info);
	}

	private static ApplicationInfo archiveInfo(String path) {
		PackageInfo pi = pm().getPackageArchiveInfo(path, 0);
		if (pi == null || pi.applicationInfo == null) {
			return null;
		}
		// The archive's resources are found through these two paths.
		pi.applicationInfo.sourceDir = path;
		pi.applicationInfo.publicSourceDir = path;
		return pi.applicationInfo;
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
