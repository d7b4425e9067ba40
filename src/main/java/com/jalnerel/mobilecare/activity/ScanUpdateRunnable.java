/*
 * Wraps AntivirusScanActivity.updateScanState as a Runnable, so the call runs wherever a Runnable
 * is accepted.
 */
package com.jalnerel.mobilecare.activity;

class ScanUpdateRunnable implements Runnable {

	final AntivirusScanActivity activity;

	ScanUpdateRunnable(AntivirusScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.updateScanState();
	}
}
