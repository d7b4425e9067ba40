/*
 * Answers two connectivity questions using the application context's ConnectivityManager; the
 * context is read once, when the class loads, and both methods share it.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
	private static Context mContext = ApplicationUtil.getAppContext();

	/** 判断网络是否可用 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(mContext.CONNECTIVITY_SERVICE);
		// True while the active network is connected or still connecting; false when there is no
		// manager or no active network.
		if (cm != null && cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断是否WIFI
	 * @return 当前网络是否为WIFI
	 */
	public static boolean isWifi(){
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
