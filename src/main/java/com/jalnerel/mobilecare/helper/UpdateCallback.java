/*
 * Receives antivirus database update progress from the engine and ends the checker's looper thread
 * when the update finishes.
 */
package com.jalnerel.mobilecare.helper;

import com.cyroza.engine.AVLUpdateCallback;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.update.DbUpdateTask;
import com.jalnerel.mobilecare.util.Logger;

class UpdateCallback implements AVLUpdateCallback {
	final AvlUpdateChecker checker;
	
	UpdateCallback(AvlUpdateChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void UpdateStart() {
		Logger.logDebug("---UpdateStart");
	}

	@Override
	public void UpdateProgress(int size) {
		Logger.logDebug("---UpdateProgress: " + size);
	}

	@Override
	public void UpdateEnd(int usesize) {
		Logger.logDebug("---update use size:" + usesize);
		// A negative size skips recording; zero records the update time without showing the
		// download tip.
		if (usesize >= 0) {
			AvlPrefs.getInstance().setAvlDbUpdated(false);
			AvlPrefs.getInstance()
					.setAvlDbUpdateTime(System.currentTimeMillis());
			if (usesize > 0) {
				DbUpdateTask.create().showDownloadDoneTip();
			}
		}
		// Quit regardless of size so the looper thread exits.
		checker.checkThread.quitLooper();
	}

}
