/*
 * Holds one app's power use split into CPU, network and sensor parts, keyed by uid, and turns
 * their sum into a whole-number percentage string. Static helpers resolve a uid to a package name
 * and then to its app label through the package manager.
 */
package com.jalnerel.mobilecare.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnerel.mobilecare.util.ApplicationUtil;

/**
 * 分析每个应用各模块（CPU 联网和传感器）占用电量的Model类
 */

public class PowerUsage {

	// 应用对应的uid
	private int uid;
	// 应用名称
	private String mLabel;
	// CPU模块
	private double mCpuUsage;
	// 联网模块
	private double mNetworkUsage;
	// 传感器模块
	private double mSensorUsage;
	// 占整机耗电的百分比
	private String mUsage;

	/* uid 应用对应的uid */
	public PowerUsage(int uid, double cpu, double network, double sensor) {
		this.uid = uid;
		this.mCpuUsage = cpu;
		this.mNetworkUsage = network;
		this.mSensorUsage = sensor;
	}

	public void setLabel(String name) {
		this.mLabel = name;
	}

	/* 换算成百分比 */
	public void computeUsage(double divisor) {
		double total = mCpuUsage + mNetworkUsage + mSensorUsage;
		// The sum is compared with the divisor; e.g. parts 2, 1 and 0.5 over a divisor of 35 give
		// 3.5/35*100 = 10, stored as "10".
		int usage = (int) Math.round((total / divisor) * 100);
		this.mUsage = String.format("%d", usage);
	}

	public String getUsage() {
		return mUsage;
	}

	public int getUid() {
		return uid;
	}

	public String getLabel() {
		// setLabel must be called first, as mLabel starts null.
		return mLabel.trim();
	}

	public double getSensor() {
		return mSensorUsage;
	}

	public void info() {
		System.out.println(getUid()
				+ "-"
				+ String.format(getLabel() + " USAGE: cpu %.2f, net %.2f, sensor %.2f", mCpuUsage,
						mNetworkUsage, mSensorUsage));
	}

	// get package name if there is one associated with the specified UID,
	// otherwise return an empty string
	public static String getPackageNameForUid(int uid) {
		String packageName = "";
		Context mContext = ApplicationUtil.getAppContext();
		PackageManager pm = mContext.getPackageManager();
		String[] packages = pm.getPackagesForUid(uid);
		// A uid shared by several packages picks the first whose shared user label is set;
		// packages whose info lookup throws are skipped, and no match leaves "".
		if (packages != null) {
			if (packages.length == 1) {
				packageName = packages[0];
			} else {
				for (int i = 0; i < packages.length; i++) {
					try {
						PackageInfo rpi = pm.getPackageInfo(packages[i], 0);
						if (rpi.sharedUserLabel != 0) {
							packageName = packages[i];
							break;
						}
					} catch (Exception ex) {
					}
				}
			}
		}

		return packageName;
	}

	public static String getNameForUid(int uid) {
		Context mContext = ApplicationUtil.getAppContext();
		PackageManager pm = mContext.getPackageManager();
		String packageName = getPackageNameForUid(uid);
		String name = "";
		try {
			// An unknown or empty package name is caught and logged, and the method returns "".
			name = pm.getApplicationInfo(packageName, 0)
					.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}
}
