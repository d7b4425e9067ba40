package com.jalnerel.mobilecare.root.command;

import android.content.Context;
import android.text.TextUtils;

import com.jalnerel.mobilecare.root.check.RootChecker;
import com.jalnerel.mobilecare.root.check.RootDeniedException;
import com.jalnerel.mobilecare.root.check.RootShell;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class RootUtils {
	
	/**
	 * Makes sure the named file exists in the app's files directory.
	 * Note: If the file exists and is a regular file, it won't be copied.
	 * 
	 * @param context
	 * @param filename the name of the file
	 * @return The absolute path of the file.
	 */
	public static String prepareFile(Context context, String filename) {
		File f = context.getFileStreamPath(filename);
		// A missing file, or a directory with that name, triggers a copy of the same-named asset.
		// The path is returned even if the copy fails.
		if (f != null && (!f.exists() || !f.isFile())) {
			FileUtils2.copyAsset(context, filename);
		}
		return f.getAbsolutePath();
	}
	
	/**
	 * Starts the root shell and checks whether root access is granted.
	 * @return true if root access is available.
	 */
	public static boolean isDeviceRooted() {
		boolean runRoot = false;
		// Failures opening the shell are only logged. The result depends solely on the id check
		// below.
		try {
			RootShell.getRootShell();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(TimeoutException e) {
			Logger.logError("[ TIMEOUT EXCEPTION! ]\n");
			e.printStackTrace();
		} catch(RootDeniedException e) {
			Logger.logError("[ ROOT DENIED EXCEPTION! ]\n");
			e.printStackTrace();
		}	
		
		try {
			// Any exception during the check counts as not rooted.
			if(!RootChecker.hasRootAccess()) {
				Logger.logError("ERROR: No root access to this device.\n");
			} else {
				runRoot = true;
			}
		} catch (Exception e) {
			Logger.logError("ERROR: could not determine root access to this device.\n");
		}
		
		return runRoot;
	}
	
	/**
	 * Find the binary file in /system/bin, /system/xbin or the folders of PATH.
	 * 
	 * @param binaryName the name of binary file.
	 * @return The folder where the binary file exist. null if the binary is not found.
	 */
	public static String findBinaryPath(String binaryName) {
		String retBinaryPath = null;
		
		// Check in default path: /system/bin and /system/xbin.
		File f = new File("/system/bin/", binaryName);
		if (f.isFile()) {
			return "/system/bin/";
		}
		
		f = new File("/system/xbin/", binaryName);
		if (f.isFile()) {
			return "/system/xbin/";
		}
		
		// Check in customized PATH
		String path = System.getenv("PATH");
		if (TextUtils.isEmpty(path)) {
			return retBinaryPath;
		}
		
		// Entries are tried in PATH order and the first folder holding a regular file wins.
		if (path.contains(":")) {
			String[] paths = path.split(":");
			for (String p : paths) {
				f = new File(p, binaryName);
				if (f.isFile()) {
					return p;
				}
			}
		} else {
			f = new File(path, binaryName);
			if (f.isFile()) {
				retBinaryPath = path;
			}
		}
		
		return retBinaryPath;
	}
}
