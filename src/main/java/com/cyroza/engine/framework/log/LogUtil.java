/*
 * Sends verbose log lines under one fixed tag when logging is enabled.
 */
package com.cyroza.engine.framework.log;

import android.util.Log;

public class LogUtil {
	public static boolean enabled = true;

	public static void log(String TAG, String content) {
		if (enabled) {
			Log.v("AVLApp", TAG + ": " + content);
		}
	}
}
