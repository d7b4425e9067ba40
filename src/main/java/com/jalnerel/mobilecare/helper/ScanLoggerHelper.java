/*
 * Passes text or throwables to Logger for appending to logFile only while isInit is true; init
 * resets that flag and returns false.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class ScanLoggerHelper {
	private final boolean WRITELOG = false;
	private boolean isInit = false;

	private File logFile = null;

	public boolean init() {
		isInit = false;
		return false;
	}

	public void write2Log(Throwable throwable) {
		if (isInit)
			Logger.write2Log(throwable, logFile, true);
	}

	public void write2Log(String log) {
		if (isInit)
			Logger.write2Log(log, logFile, true);
	}
}
