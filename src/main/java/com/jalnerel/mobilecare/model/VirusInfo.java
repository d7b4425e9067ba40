/*
 * Describes one detected threat, either an installed app or a file path, with its package, source
 * path, label, threat name and level. init takes one string and decides which kind it is.
 */
package com.jalnerel.mobilecare.model;

import com.jalnerel.mobilecare.util.AppUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.Serializable;

public class VirusInfo  implements Serializable{
	private static final long serialVersionUID = 7874264178298754166L;
	public String mSourceDir = "";
	public String mPkgName = "";
	public String mLabel = "";
	public String mVirusName = "";
	public int mVirusLevel;
	public boolean isApp = true;


	/**
	 * Input starting with "/" is treated as a file path: the package comes from the path and the
	 * label from the file. Otherwise it is a package name: the source dir is looked up and the
	 * label comes from the package. isApp must be set before the extract calls, which branch on
	 * it, and a null input throws at startsWith.
	 */
	public void init(String _info) {
		mPkgName = _info;
		mSourceDir = _info;

		if (mPkgName.startsWith("/")) {
			isApp = false;
		}

		mPkgName = this.extractPackageName();
		mSourceDir = this.extractSourceDir();
		if (isApp) {
			mLabel = AppUtil.getLabelByPackage(mPkgName);
		} else {
			mLabel = AppUtil.getLabelFromSourceDir(mSourceDir);
		}

		Logger.info("pkg name: " + mPkgName);
		Logger.info("src dir: " + mSourceDir);
		Logger.info("label: " + mLabel);
	}

	private String extractPackageName() {
		String temp = mPkgName;

		if (!isApp) {
			temp = AppUtil.getPackageNameFromPath(mPkgName);
		}

		return temp;
	}

	private String extractSourceDir() {
		String temp = mSourceDir;

		if (isApp) {
			temp = AppUtil.getSourceDirByPackage(mSourceDir);
		}

		return temp;
	}

}
