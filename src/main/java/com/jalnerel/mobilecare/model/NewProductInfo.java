/*
 * An in-memory description of an app entry. It holds name, description, icon URL and loaded
 * Bitmap, package name, download URL, display position, button labels, visibility, version and
 * country filters, title, license, an installed flag and a target list.
 */
package com.jalnerel.mobilecare.model;

import android.graphics.Bitmap;

import java.util.List;

public class NewProductInfo {

	/**
	 * Four int codes, 0 to 3, for places where an entry is shown.
	 */
	public static final int POSITION_MAIN = 0;// 主页面
	public static final int POSITION_RESULT_A = 1;// 结果页面A,有图标的部分
	public static final int POSITION_RESULT_B = 2;// 结果页面B,文字部分
	public static final int POSITION_APP_LAUNCH = 3;//启动缓存的页面

	public String mAppName;
	public String mAppDesc;
	public String mAppIconUrl;
	public Bitmap mIcon;
	public String mPkgName;
	public String mDownloadUrl;
	public String mShowPosition;
	public String[] mBtns;
	public int mVisibility;
	//版本显示类型
	public int mVersionShowType;
	//国家显示类型
	public int mCountryShowType;
	public String mVersions;
	public String mCountrys;
	public String mTitle;
	public String mLicense;
	
	public boolean mIsInstalled;

	public List<String> mTargets;
	
}
