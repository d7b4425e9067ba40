package com.jalnerel.mobilecare.model;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An installed app as the app lists show it; the table keeps the ones stored by package name
 * (storage.AppInfoDao).
 */
@DatabaseTable(tableName = "appinfo")
public class AppInfo {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	public String mPackageName;
	@DatabaseField
	public String appName;
	@DatabaseField
	private String activityName;
	@DatabaseField
	private String packageReceiver;
	@DatabaseField
	private boolean thirdParty;
	@DatabaseField
	public boolean enable;
	public boolean isWhiteList;
	public long appSize;
	public double energyUsage;
	public Drawable appIcon;
	/** Minutes of battery the power booster expects from putting the app to sleep. */
	public int extendsTime;

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAcitvityName(String activityName) {
		this.activityName = activityName;
	}

	public void setPackageReceiver(String packageReceiver) {
		this.packageReceiver = packageReceiver;
	}

	public void setThridParty(boolean thirdParty) {
		this.thirdParty = thirdParty;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}
}
