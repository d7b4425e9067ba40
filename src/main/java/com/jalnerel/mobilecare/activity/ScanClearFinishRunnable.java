package com.jalnerel.mobilecare.activity;

/**
 * Ends ScanClearActivity's short cleaning screen: opens the main scan and closes the screen.
 */
class ScanClearFinishRunnable implements Runnable {
	final ScanClearActivity activity;

	ScanClearFinishRunnable(ScanClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.goToMainScan();
			activity.finish();
		}
	}
}
