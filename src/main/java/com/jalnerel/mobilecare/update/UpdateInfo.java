/*
 * Parsed server update data: a list of per-database entries and one app entry. Its version strings
 * are parsed into ints on each call and compared with the installed versionCode. isForceUpgrade()
 * tests against the minimum version, isNeedUpgradeApp() against the maximum, and isOptionUpgrade()
 * the range between them.
 */
package com.jalnerel.mobilecare.update;

import com.jalnerel.mobilecare.util.ApkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateInfo {
	/**
	 * Keys of the app update fields, matching the AppUpdateInfo fields below.
	 */
	public static final String UPDATE_MINVERSION = "minversion";
	public static final String UPDATE_MAXVERSION = "maxversion";
	public static final String UPDATE_MD5 = "apkmd5";
	public static final String UPDATE_UPDRADE_APK = "upgradeapk";
	public static final String UPDATE_UPDRADE_URL = "upgradeurl";
	public static final String UPDATE_UPDRADE_URL_2 = "upgradeurl2";
	public static final String UPDATE_MINTIP = "mintip";
	public static final String UPDATE_MAXTIP = "maxtip";

	public List<DbUpdateInfo> mDbInfoList = new ArrayList<DbUpdateInfo>();
	public AppUpdateInfo mAppUpdateInfo = new AppUpdateInfo();

	public int getMinVersion() {
		// Integer.parseInt throws NumberFormatException when the field is null or not a plain
		// integer, and every comparison below goes through these getters.
		return Integer.parseInt(mAppUpdateInfo.mServerMinVerion);
	}

	public int getMaxVersion() {
		return Integer.parseInt(mAppUpdateInfo.mServerMaxVersion);
	}
	
	public boolean isForceUpgrade() {
		int local = Integer.parseInt(ApkUtil.getVersionCode());
		int server = getMinVersion();
		// With minimum 12, local 11 is forced and local 12 is not.
		return local < server ? true : false;
	}

	/**
	 * The lower bound is inclusive and the upper bound strict. With minimum 12 and maximum 15,
	 * versions 12, 13 and 14 are optional.
	 */
	public boolean isOptionUpgrade() {
		int local = Integer.parseInt(ApkUtil.getVersionCode());
		int serverMinUpgradeV = getMinVersion();
		int serverMaxUpgradeV = getMaxVersion();
		return local >= serverMinUpgradeV &&
				local < serverMaxUpgradeV ? true : false;
	}
	
	public boolean isNeedUpgradeApp() {
		int local = Integer.parseInt(ApkUtil.getVersionCode());
		int serverMaxUpgradeV = getMaxVersion();
		// True whenever local is below the maximum, so it covers both the forced and the optional
		// cases; with maximum 15, local 11 gives true.
		return local < serverMaxUpgradeV ? true : false;
	}

	public static class AppUpdateInfo implements Serializable {
		private static final long serialVersionUID = -2303499002850236682L;
		public String mServerMinVerion;
		public String mServerMaxVersion;
		public String mMD5;
		public String mUpgradeApk;
		public String mUpgradeUrl;
		public String mUpgradeUrl2;
		public String mServerMinUpgradeTip;
		public String mServerMaxUpgradeTip;
	}
}
