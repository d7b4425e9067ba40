/*
 * Describes one downloadable data file from the update config and decides, by its type, whether
 * the local copy is older. checkNeedsUpdate must run before ListDownloadTask.prepare, which queues
 * only entries whose needsUpdate is true.
 */
package com.jalnerel.mobilecare.update;

import android.text.TextUtils;

import com.jalnerel.mobilecare.installer.GbDataInstaller;
import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Md5Util;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;

public class DownloadEntry {
	// 是否需要更新
	public boolean needsUpdate = false;
	public String version = "";
	public String type;
	public String url;
	public String label;
	public String versionLabel = "";
	public String md5;
	public String localPath;

	public void setLocalPath(String localFileName) {
		this.localPath = localFileName;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void checkNeedsUpdate() {
		File localFile = null;
		String localVersion = null;
		// Only gb has a local file to hash. Unknown types return early and keep needsUpdate false.
		// For threaturl, a non-empty server version is also stored as the pending new version,
		// which startUpdate later commits.
		if (type.equals("gb")) {
			localFile = new File(GbDataInstaller.getGbFilePath());
			localVersion = GbDataInstaller.ensureGbData();
		} else if (type.equals("paymentguard")) {
			localVersion = PaymentGuardConfig.getInstance().getDbVersion();
		} else if (type.equals("threaturl")) {
			BrowserProtectConfig bPConfig = BrowserProtectConfig.getInstance();
			localVersion = bPConfig.getDbVersion();
			if (null != version && version.length() > 0) {
				// 使用网络的版本
				bPConfig.setDbNewVersion(version);
			}
		} else {
			return;
		}
		Logger.logInfo(DownloadEntry.class + "--> File: " + localFile);

		// With no local version, gb compares the file's MD5 with the server MD5, while the other
		// types always need the update. Otherwise the update is needed when compareVersions ranks
		// the local version below the server's.
		if (TextUtils.isEmpty(localVersion)) {
			if (localFile == null) {
				needsUpdate = true;
			} else {
				String v = Md5Util.md5OfFile(localFile.getAbsolutePath());
				needsUpdate = !TextUtils.equals(v, md5);
			}
		} else {
			needsUpdate = StringUtils.compareVersions(localVersion, version) < 0;
			Logger.logInfo(DownloadEntry.class + "-->VERSION: " + localVersion + " | " + version);
		}
	}
}
