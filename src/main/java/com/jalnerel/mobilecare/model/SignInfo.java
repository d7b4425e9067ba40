/*
 * A plain data holder pairing a package name with a signing info string, which Gson reads and
 * writes under the JSON keys "pkgname" and "signinfo".
 */
package com.jalnerel.mobilecare.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignInfo {
	@Expose
	@SerializedName("pkgname")
	private String pkgName;
	@SerializedName("signinfo")
	@Expose
	private String signInfo;

	/**
	 * With no arguments, both fields stay null until the setters run or Gson fills them from JSON.
	 */
	public SignInfo() {
	}

	public SignInfo(String pkgname, String signinfo) {
		pkgName = pkgname;
		signInfo = signinfo;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getSignInfo() {
		return signInfo;
	}

	public void setSignInfo(String signInfo) {
		this.signInfo = signInfo;
	}

}
