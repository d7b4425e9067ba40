/*
 * Holds the parsed update config: version bounds and tips, URL control items and data file
 * entries. The version checks parse both the stored strings and the installed version code with
 * Integer.parseInt, which throws NumberFormatException on non-numeric text.
 */
package com.jalnerel.mobilecare.update;

import com.jalnerel.mobilecare.util.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateData {
	public VersionInfo versionInfo = new VersionInfo();
	public List<UrlConfigItem> configs = new ArrayList<UrlConfigItem>();
	public List<DownloadEntry> files = new ArrayList<DownloadEntry>();

	public UpdateData() {
	}
	
	public int getMinVersion() {
		return Integer.parseInt(versionInfo.minVersion);
	}
	
	public int getMaxVersion() {
		return Integer.parseInt(versionInfo.maxVersion);
	}
	
	public boolean isBelowMin() {
		return Integer.parseInt(PackageUtils.getFormattedVersionCode()) < getMinVersion();
	}
	
	public boolean isBelowMax() {
		return Integer.parseInt(PackageUtils.getFormattedVersionCode()) < getMaxVersion();
	}
	
	public String getMessage() {
		return versionInfo.message;
	}
}
