/*
 * Writes and manages per-scan log files in a "scanLog" folder under the app's files directory.
 * Call init before each scan to open an append stream, then writeLog for each line, then end to
 * close the stream. init first prunes the folder through checkLogs, and a new file is headed with
 * device and app version details. getLastLog and getScanParent read back the saved logs by their
 * scan-parent prefix.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 
 * 项目描述 ： 扫描日志的写入与管理。
 */
public class ScanLogHelper {
	private Context context;
	private File logDir;			// 所有的日志。
	private File logFile;			// 一次Scan的日志。
	/**
	 * Upper bound on saved log files, enforced by checkLogs before each new log opens.
	 */
	private final int MAX_LOGS = 30;
	private FileOutputStream fos;
	
	public ScanLogHelper() {
		context = ApplicationUtil.getAppContext();
		logDir = new File(context.getFilesDir() + "/scanLog/");
		fos = null;
		if(!logDir.exists()) logDir.mkdirs();
	}
	
	public boolean init(int scanParent) {
		// Returns false while a previous scan's stream is still open, so end must run before the
		// next init.
		if(fos != null) return false;
		checkLogs();
		// For example, scanParent 3 gives a name starting "3_" then the day string, so a second
		// scan on the same day appends to the same file.
		logFile = new File(logDir, scanParent + "_" + DateUtil.getDayTime(System.currentTimeMillis()) + ".log");
		// Checked before opening, because opening in append mode creates the file.
		final boolean isFirst = !logFile.exists();
		boolean result = false;
		synchronized (logFile) {
			if(fos != null) return false;
			try {
				fos = new FileOutputStream(logFile, true);
			} catch (Exception e) {
				System.out.println("create log file error");
				e.printStackTrace();
			}
		}
		if(fos != null) {
			if(isFirst) writeLog(getDeviceInfo());
			writeLog("\n------Details------");
			writeLog(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
			result = true; 
		}
		return result;
	}
	
	private String getDeviceInfo() {
		StringBuffer sb = new StringBuffer();
		
		try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                    String versionName = pi.versionName == null ? "null"
                                    : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    sb.append("versionName="+versionName+"\n");
                    sb.append("versionCode="+versionCode+"\n");
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("build_sdk_version="+Build.VERSION.SDK_INT+"\n");
        sb.append("build_brand="+Build.BRAND+"\n");
        sb.append("build_model="+Build.MODEL+"\n");
        sb.append("build_manufacturer="+Build.MANUFACTURER);
        return sb.toString();
	}
	
	public int getScanParent(String logName) {
		if(logName != null && logName.indexOf("_") != -1) {
			// Parses the text before the first underscore, so "3_x.log" gives 3.
			return Integer.valueOf(logName.split("_")[0]);
		}
		return -1;
	}
	
	public void writeLog(String log) {
		if(fos != null) {
			synchronized (logFile) {
				try {
					// Each entry ends with CR LF and is flushed at once, so lines reach the file
					// even if end is never called.
					fos.write((log + "\r\n").getBytes());
					fos.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public File getLastLog(int scanParent) {
		String[] logs = getLogs();
		if(logs == null || logs.length == 0) return null;
		File result = null;
		File tmp = null;
		File logDir = getLogDir();
		for (String log : logs) {
			// Matches by the text prefix of the number and keeps the most recently modified match.
			if(log.startsWith(String.valueOf(scanParent))) {
				tmp = new File(logDir, log);
				if(result == null) {
					result = tmp;
				} else {
					if(result.lastModified() < tmp.lastModified()) result = tmp;
				}
			}
		}
		return result;
	}
	
	/**
	 * 一次扫描结束。
	 */
	public void end() {
		// Closes and clears fos under the same lock that writeLog uses, so a later init can open a
		// new stream.
		synchronized (logFile) {
			StreamUtils.closeIO(fos);
			fos = null;
		}
	}
	
	public String[] getLogs() {
		return logDir.list();
	}
	
	public File getLogDir() {
		return logDir;
	}
	
	/**
	 * 日志数达到上限时删除最早的一个。
	 */
	private void checkLogs() {
		String[] logs = logDir.list();
		// Below the cap nothing is removed; otherwise exactly one file, the least recently
		// modified, is deleted.
		if(logs == null || logs.length < MAX_LOGS) return;
		File earliestCreateFile = null;
		for (String log : logs) {
			File f = new File(logDir, log);
			if(earliestCreateFile == null) {
				earliestCreateFile = f;
			} else {
				if(earliestCreateFile.lastModified() > f.lastModified()) earliestCreateFile = f;
			}
		}
		earliestCreateFile.delete();
	}

}
