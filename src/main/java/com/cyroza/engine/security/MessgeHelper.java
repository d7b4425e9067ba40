/*
 * Posts scan and update events to an Android Handler as Messages. The what field holds the event
 * code, arg1 holds a count, progress or result, and obj holds a path, AppInfo or ScanRecord. Every
 * method does nothing when the handler is null. Codes are reused across the two event families, so
 * a handler must know which flow it serves.
 */
package com.cyroza.engine.security;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.security.content.AppInfo;

public class MessgeHelper {
	/**
	 * Scan events use 0 for start, 1 for count, 2 for file begun, 3 for file done, 4 for stop, 5
	 * for finished, 6 for crash and 7 for AppInfo-based file begun.
	 */
	public static void Start(Handler handler) {
		if (handler != null) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	public static void ScanFinished(Handler handler) {
		if (handler != null) {
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
		}
	}

	public static void ScanCrash(Handler handler) {
		if (handler != null) {
			Message message = new Message();
			message.what = 6;
			handler.sendMessage(message);
		}
	}

	public static void Count(Handler handler, int count) {
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			message.arg1 = count;
			handler.sendMessage(message);
		}
	}

	public static void ScanStop(Handler handler) {
		if (handler != null) {
			Message message = new Message();
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	/**
	 * Code 7 carries an AppInfo, where ScanOneFile's code 2 carries a plain path string.
	 */
	public static void ScanOneFileEx(Handler handler, AppInfo appInfo) {
		if (handler != null) {
			Message message = new Message();
			message.what = 7;
			message.obj = appInfo;
			handler.sendMessage(message);
		}
	}

	public static void ScanOneFile(Handler handler, String file) {
		if (handler != null) {
			Message message = new Message();
			message.what = 2;
			message.obj = file;
			handler.sendMessage(message);
		}
	}

	public static void ScanOneFileEnd(Handler handler, AppInfo appInfo) {
		if (handler != null) {
			Message message = new Message();
			message.what = 3;
			message.obj = appInfo;
			handler.sendMessage(message);
		}
	}

	/**
	 * Update events use 0 for check start, 1 for check end, 2 for update start, 3 for update end,
	 * 4 for install scan start, 5 for install scan end and 6 for progress; 0 also means scan start
	 * above.
	 */
	public static void UpdateCheckStart(Handler handler) {
		if (handler != null) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	public static void UpdateCheckEnd(Handler handler, ScanRecord record) {
		if (handler != null) {
			Message message = new Message();
			message.what = 1;
			message.obj = record;
			handler.sendMessage(message);
		}
	}

	public static void UpdateStart(Handler handler) {
		if (handler != null) {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	public static void UpdateProgress(Handler handler, int progress) {
		if (handler != null) {
			Message message = new Message();
			message.what = 6;
			message.arg1 = progress;
			handler.sendMessage(message);
		}
	}

	/**
	 * The result goes in arg1, so the receiver reads msg.arg1 after seeing what 3.
	 */
	public static void UpdateEnd(Handler handler, int result) {
		if (handler != null) {
			Message message = new Message();
			message.what = 3;
			message.arg1 = result;
			handler.sendMessage(message);
		}
	}

	public static void InstallScanStart(Handler handler, String file) {
		if (handler != null) {
			Message message = new Message();
			message.what = 4;
			message.obj = file;
			handler.sendMessage(message);
		}
	}

	public static void InstallScanEnd(Handler handler, AppInfo appInfo) {
		if (handler != null) {
			Message message = new Message();
			message.what = 5;
			message.obj = appInfo;
			handler.sendMessage(message);
		}
	}
}
