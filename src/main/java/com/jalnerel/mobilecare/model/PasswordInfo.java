/*
 * A Serializable holder for a password, two extra strings mB and mC, a database version, two file
 * names and spare strings, with mDef4 holding an email address.
 */
package com.jalnerel.mobilecare.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PasswordInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long mId;
	public String mPassword;
	public String mB;
	public String mC;
	public int mDBVersion;
	public String dbFile;
	public String addrDBFile;
	public String mDef2;
	public String mDef3;
	public String mDef4;//邮箱号
	public String mDef5;

	// 是否输入错误了
	public boolean inputerror = false;

	/**
	 * Returns true only when mB and mC are both non-null and non-blank after trim(). For example,
	 * mB = "x" and mC = "  " gives false.
	 */
	public boolean havePasswordProblem() {
		return (mB != null && mC != null
				&& mB.trim().length() != 0 && mC.trim().length() != 0);
	}
	/**
	 * TextUtils.isEmpty treats null and "" as no email, but a string of spaces counts as present.
	 */
	public boolean haveBindEmail() {
		return !TextUtils.isEmpty(mDef4);
	}
	
	
}
