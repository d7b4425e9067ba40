/*
 * Completes the privacy screen's loading step. It dismisses the init dialog, then has the privacy
 * locker store initialize from the given verify result.
 */
package com.jalnerel.mobilecare.preference;

import com.jalnerel.mobilecare.helper.VerifyResult;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;

class PrivacyLoadRunnable implements Runnable {
	final PrivacyPreferenceActivity activity;
	final VerifyResult task;

	PrivacyLoadRunnable(PrivacyPreferenceActivity activity, VerifyResult task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void run() {
		activity.initDialog.dismiss();
		// On success the password info is reloaded before the views are refreshed, so they show
		// the new data; on failure an error dialog is shown instead.
		if (PrivacyLockerStore.getInstance().initFromConfig(this.task)) {
			activity.passwordInfo = activity.loadPasswordInfo();
			activity.refreshViews();
		} else {
			activity.showDialog(null, this.activity
					.getLocalizedString("privacy_load_data_error"), true);
		}
	}
}
