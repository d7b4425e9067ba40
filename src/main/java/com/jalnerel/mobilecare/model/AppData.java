package com.jalnerel.mobilecare.model;

import android.graphics.drawable.Drawable;

/**
 * One app or APK entry. appSize is held as display text, not as a byte count.
 */
public class AppData {
	public Drawable icon;
	public String appName;
	public boolean usageTag = false;
	public String appSize;
	public String packageName;
	public String apkName;
	public boolean isApk;
	public ScanItem item;
	public boolean isSelected = false;
	public boolean isInstalled;
	public boolean isInstallSd = false;
	// Display text, like appSize: the installed app's version name or install time.
	public String installedDate;
	public String versionCode;
}
