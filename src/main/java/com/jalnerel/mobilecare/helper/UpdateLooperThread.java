/*
 * Hosts a Looper so engine callbacks can arrive after checkForUpdate returns; quitLooper ends
 * Looper.loop, which lets run return.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Looper;

import com.jalnerel.mobilecare.util.Logger;

class UpdateLooperThread extends Thread {
	private Looper looper;
	final AvlUpdateChecker checker;

	public UpdateLooperThread(AvlUpdateChecker checker) {
		super();
		this.checker = checker;
	}

	public void run() {
		Logger.logDebug("----avl loop start..");
		Looper.prepare();
		// Stored before checkForUpdate, which may call quitLooper at once.
		looper = Looper.myLooper();
		checker.checkForUpdate();
		Looper.loop();
		Logger.logDebug("----avl loop end..");
	}

	public void quitLooper() {
		if (looper != null) {
			looper.quit();
			looper = null;
		}
	}

}
