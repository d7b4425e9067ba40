package com.jalnerel.mobilecare.update;

/**
 * The version part of the update feed (UpdateXmlParser fills it from the tags of the same names):
 * the lowest version still served and the newest one, each with the label AppUpdateCheck shows
 * for a mandatory (minTip) or optional (maxTip) upgrade, the page that offers the new version
 * (upgradeUrl), the package the app may download itself (upgradeApk, with its apkMd5) and the
 * message ("1" keeps the automatic check from prompting). Values are kept as the feed's text.
 */
public class VersionInfo {
	public String minTip;
	public String minVersion;
	public String maxTip;
	public String maxVersion;
	public String upgradeApk;
	public String upgradeUrl;
	public String upgradeUrl2;
	public String apkMd5;
	public String updateMode;
	public String message;
}
