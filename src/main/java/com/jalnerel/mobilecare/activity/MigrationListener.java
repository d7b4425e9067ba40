package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.ScanCallback;

/**
 * The file scan after an unlock: once it has ended (a scan that fails ends too), the privacy files
 * are marked as checked.
 */
class MigrationListener implements ScanCallback {
	final PrivacyPasswordActivity activity;

	MigrationListener(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {
		activity.privacyManager.setRequireVerify(true);
	}

	@Override
	public void onItemAdded() {
	}
}
