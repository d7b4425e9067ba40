package com.jalnerel.mobilecare.util;

import android.util.Log;

import com.jalnerel.mobilecare.BuildConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志记录工具类 (DebugLog is the same class under another name)
 * 
 */
public class Logger {

	protected Logger() {
	}

	/** 系统标签前缀 */
	public static final String TAG = "mobilecare_log";

	/** 是否为调试模式,调试模式下才输出普通日志 */
	public static boolean isDebug = BuildConfig.DEBUG;

	/** 如果发生异常,是否提示 */
	public static boolean isErrorShow = true;

	/**
	 * debug 级别日志
	 * 
	 * @param msg
	 */
	public static void d(String msg) {
		// "" + msg turns a null msg into the text "null", so Log never receives null. Every no-tag
		// overload does this.
		if (isDebug)
			Log.d(TAG, "" + msg);
	}
	/**
	 * info 级别日志
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		if (isDebug)
			Log.i(TAG, "" + msg);
	}

	/**
	 * verbose级别日志
	 * 
	 * @param msg
	 */
	public static void v(String msg) {
		if (isDebug)
			Log.v(TAG, "" + msg);
	}

	/**
	 * 警告日志
	 * 
	 * @param msg
	 */
	public static void w(String msg) {
		if (isDebug)
			Log.w(TAG, "" + msg);
	}

	/**
	 * 错误日志,生产环境允许显示
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		// Unlike the other levels, this one is gated by isErrorShow, not isDebug, so it still
		// prints when debug output is off.
		if (isErrorShow)
			Log.e(TAG, "" + msg);
	}

	/**
	 * verbose 级别日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void v(String tag, String msg) {
		// The Log tag becomes TAG + "---" + tag. For example, tag "sync" gives
		// "mobilecare_log---sync".
		if (isDebug)
			Log.v(TAG + "---" + tag, "" + msg);
	}


	/**
	 * debug 级别日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(TAG + "---" + tag, "" + msg);
	}

	/**
	 * info 级日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(TAG + "---" + tag, "" + msg);
	}

	/**
	 * 警告 级别日志
	 * 
	 * @param tag
	 * @param msg
	 */
	public static void w(String tag, String msg) {
		if (isDebug)
			Log.w(TAG + "---" + tag, "" + msg);
	}

	/**
	 * 发生异常信息
	 * 
	 * @param tag
	 *            仅用于区分异常信息表征
	 * @param msg
	 */
	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(TAG + "---" + tag, "" + msg);
	}

	/**
	 * 发生异常信息
	 * 
	 * @param tag
	 *            仅用于区分异常信息表征
	 * @param msg
	 * @param tr
	 *            错误对象
	 */
	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug)
			Log.e(TAG + "---" + tag, msg, tr);
	}

	/**
	 * 错误日志信息转换成字符串
	 * @param throwable
	 * @return 异常堆栈字符串
	 */
	public static String throwable2String(Throwable throwable){
		// 1024 is only the starting capacity; longer traces grow the buffer. Closing the
		// PrintWriter flushes it before toString reads the text.
		final StringWriter stringWriter = new StringWriter(1024);
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}
	
	/**
	 * 将异常信息追加写入文件
	 * 
	 * @param throwable
	 *            需要记录的异常信息
	 * @param logFile
	 *            传入的日志文件
	 * @return 是否写入成功
	 */
	public static boolean write2Log(Throwable throwable, File logFile) {
		String log = throwable2String(throwable);
		return write2Log(log, logFile);
	}

	/**
	 * 将异常信息写入文件
	 * 
	 * @param throwable
	 *            需要记录的异常信息
	 * @param logFile
	 *            传入的日志文件
	 * @param isWriteHeadInfoIfFileNotExists
	 *            是否追加写入
	 * @return 是否写入成功
	 */
	public static boolean write2Log(Throwable throwable, File logFile,
			boolean isWriteHeadInfoIfFileNotExists) {
		String log = throwable2String(throwable);
		return write2Log(log, logFile,isWriteHeadInfoIfFileNotExists);
	}

	/**
	 * 将 Log日志 信息字符串追加写入文件
	 * 
	 * @param log
	 *            需要记录的日志信息
	 * @param logFile
	 *            传入的日志文件
	 * @return 是否写入成功
	 */
	public static boolean write2Log(String log, File logFile) {
		// The two-argument form always appends, because the flag is true.
		return write2Log(log,logFile,true);
	}
	/**
	 * 在线程中记录日志
	 * 
	 * @param logFile
	 * @param throwable
	 * @param isWriteHeadInfoIfFileNotExists
	 *            是否追加写入
	 */
	public static void write2logInThread(final File logFile,
			final Throwable throwable,
			final boolean isWriteHeadInfoIfFileNotExists) {
		// Each call starts its own thread and the caller gets no result. Two calls may finish in
		// either order.
		new Thread() {
			@Override
			public void run() {
				write2Log(throwable2String(throwable), logFile,
						isWriteHeadInfoIfFileNotExists);
			}
		}.start();
	}
	/**
	 * 在线程中记录日志
	 * 
	 * @param logFile
	 * @param log
	 * @param isWriteHeadInfoIfFileNotExists
	 *            是否追加写入
	 */
	public static void write2logInThread(final File logFile,
			final String log,
			final boolean isWriteHeadInfoIfFileNotExists) {
		new Thread() {
			@Override
			public void run() {
				write2Log(log, logFile,
						isWriteHeadInfoIfFileNotExists);
			}
		}.start();
	}

	/**
	 * 将字符串写入文件
	 * 
	 * @param log
	 *            需要记录的异常字符串
	 * @param logFile
	 *            传入的日志文件
	 * @param isWriteHeadInfoIfFileNotExists
	 *            <p>
	 *            是否追加写入。为false或文件超过2MB时，先删除原文件再写入。
	 *            </p>
	 *            <p>
	 *            当文件不存在时，先写入设备信息和分隔线，再写入:
	 *            </p>
	 *            <pre>
	 *             [yyyy-MM-dd HH:mm:ss]  logInfo
	 *            </pre>
	 * @return 是否写入成功
	 */
	public static boolean write2Log(String log, File logFile,
			boolean isWriteHeadInfoIfFileNotExists) {
		boolean isSuccess = false;
		// A null file, a null log or a whitespace-only log returns false without touching the
		// file.
		if (logFile == null || log == null
				|| log.trim().length() == 0) {
			return isSuccess;
		}
		// If the flag is false, or the file is over 2 * 1024 * 1024 = 2,097,152 bytes, the file is
		// removed. The check below then sees no file and writes the device header again.
		if (logFile.exists()
				&& (!isWriteHeadInfoIfFileNotExists || logFile.length() > (2 * 1024 * 1024))) {
			logFile.delete();
		}
		// The lock is the File object, so only callers passing the same instance are serialized.
		synchronized (logFile) {
			FileOutputStream fos = null;
			try {
				// A File with no parent throws here. The catch below turns that into false.
				logFile.getParentFile().mkdirs();
				String deviceInfo = null;
				// The header is decided before the stream is opened, because opening creates the
				// file.
				if (!logFile.exists()) {// 如果文件不存在，写入设备信息
					deviceInfo = DeviceUtil.getDeviceInfo();
				}
				// The flag also serves as the append mode.
				fos = new FileOutputStream(logFile, isWriteHeadInfoIfFileNotExists);
				if (deviceInfo != null) {
					fos.write(deviceInfo.getBytes());
					fos.write(("----------------------------\r\n").getBytes());
				}
				// Each entry is a timestamp, two spaces, the log text and CRLF.
				fos.write(DateUtil.formatDate(System.currentTimeMillis(),
						"yyyy-MM-dd HH:mm:ss").getBytes());
				fos.write(("  ").getBytes());
				fos.write((log + "\r\n").getBytes());
				fos.flush();
				// Reached only after every write and the flush; any exception leaves false.
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				StreamUtils.closeIO(fos);
			}
		}
		return isSuccess;
	}

	/**
	 * 获取日志文件
	 * @param logFileName
	 * 				日志文件名称
	 * @param isDeleteIfExists
	 * 				如果存在，是否删除
	 * @return
	 * 			日志文件，如果SD卡不可用，将返回空。
	 */
	public static File getLogFile(String logFileName, boolean isDeleteIfExists) {
		File logFile = null;
		// A null or blank SD directory returns null, so callers must check the result.
		String sddir = DeviceUtil.getSDCardDir();
		if (sddir == null || sddir.trim().length() == 0) {
			return logFile;
		}
		// The path is sddir + "/mobilecare/" + name. The directory may not exist yet; write2Log
		// creates it.
		logFile = new File(new StringBuffer().append(sddir)
				.append("/mobilecare/").append(logFileName).toString());
		if(isDeleteIfExists && logFile.exists()){
			logFile.delete();
		}
		return logFile;
	}

	// The app's files name the levels in several ways; each name below is the level method
	// above under the name its callers use.

	public static void logInfo(String msg) {
		i(msg);
	}

	public static void info(String msg) {
		i(msg);
	}

	public static void logMessage(String msg) {
		i(msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void logTaggedInfo(String tag, String msg) {
		i(tag, msg);
	}

	public static void logDebug(String msg) {
		d(msg);
	}

	public static void debug(String msg) {
		d(msg);
	}

	public static void log(String msg) {
		d(msg);
	}

	public static void print(String msg) {
		d(msg);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void logTagged(String tag, String msg) {
		d(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		d(tag, msg);
	}

	public static void logTaggedDebug(String tag, String msg) {
		d(tag, msg);
	}

	public static void verbose(String msg) {
		v(msg);
	}

	public static void verbose(String tag, String msg) {
		v(tag, msg);
	}

	public static void trace(String msg) {
		v(msg);
	}

	public static void logVerbose(String tag, String msg) {
		v(tag, msg);
	}

	public static void logWarn(String msg) {
		w(msg);
	}

	public static void warn(String tag, String msg) {
		w(tag, msg);
	}

	public static void logError(String msg) {
		e(msg);
	}

	public static void error(String msg) {
		e(msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void logTaggedError(String tag, String msg) {
		e(tag, msg);
	}

	public static String stackTraceToString(Throwable throwable) {
		return throwable2String(throwable);
	}

	public static String getStackTrace(Throwable throwable) {
		return throwable2String(throwable);
	}

	public static String getStackTraceString(Throwable throwable) {
		return throwable2String(throwable);
	}

	public static String getExceptionText(Throwable throwable) {
		return throwable2String(throwable);
	}

	public static boolean appendToFile(String log, File logFile) {
		return write2Log(log, logFile);
	}

	public static boolean appendToFile(String log, File logFile, boolean isWriteHeadInfoIfFileNotExists) {
		return write2Log(log, logFile, isWriteHeadInfoIfFileNotExists);
	}

	public static boolean writeLog(String log, File logFile) {
		return write2Log(log, logFile);
	}

	public static boolean writeToFile(Throwable throwable, File logFile) {
		return write2Log(throwable, logFile);
	}

	public static boolean writeToFile(String log, File logFile) {
		return write2Log(log, logFile);
	}

	public static File getFile(String logFileName, boolean isDeleteIfExists) {
		return getLogFile(logFileName, isDeleteIfExists);
	}

	/** Name of the crash log under the app's folder on the SD card. */
	private static final String CRASH_LOG = "crash.log";

	/**
	 * Appends the throwable's stack trace to the crash log.
	 * @return 是否写入成功 (false also when the SD card is unavailable)
	 */
	public static boolean logCrash(Throwable throwable) {
		return write2Log(throwable, getLogFile(CRASH_LOG, false));
	}

	public static boolean appendCrashLog(String log) {
		return write2Log(log, getLogFile(CRASH_LOG, false));
	}

	/**
	 * The app's folder on the SD card, the one getLogFile writes in; null when the SD card is
	 * unavailable.
	 */
	public static File getAppDir() {
		String sddir = DeviceUtil.getSDCardDir();
		if (sddir == null || sddir.trim().length() == 0) {
			return null;
		}
		return new File(sddir, "mobilecare");
	}

	public static File getItems() {
		return getAppDir();
	}

	public static File getRootDir() {
		return getAppDir();
	}

	public static void debugWithTag(String tag, String msg) {
		d(tag, msg);
	}

	/** Name of the app's general log under the app's folder on the SD card. */
	private static final String APP_LOG = "mobilecare.log";

	/** Appends the text to the app's general log. */
	public static boolean writeLog(String log) {
		return write2Log(log, getLogFile(APP_LOG, false));
	}
}
