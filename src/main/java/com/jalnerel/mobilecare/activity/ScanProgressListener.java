/*
 * Drives the scan dialog from scanner events. onStart raises isScanning, which
 * StopScanClickListener checks, and starts the spinning icon; onItemAdded counts items and updates
 * the progress text; onFinish clears the flag, reloads the tabs, stops the icon and adds an OK
 * button to the dialog.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.helper.ScanCallback;

class ScanProgressListener implements ScanCallback
{
	final PrivacyLockerActivity activity;

	ScanProgressListener(PrivacyLockerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.isScanning = true;
		activity.showScanDialog();
		activity.scanIconView.setVisibility(View.VISIBLE);
		activity.scanIconView.startAnimation(activity.spinAnimation);
	}

	@Override
	public void onFinish() {
		// tabs must hold at least the three file tabs (image, video, file), each reloaded here.
		activity.isScanning = false;
		activity.tabs.get(0).reset();
		activity.tabs.get(1).reset();
		activity.tabs.get(2).reset();
		activity.spinAnimation.cancel();
		activity.scanIconView.clearAnimation();
		activity.scanIconView.setVisibility(View.GONE);
		// scanCount is reset by ScanStartClickListener before each scan, so zero here means this
		// scan found nothing.
		if (activity.scanCount == 0) {
			activity.scanMessageView
				.setText(activity.getLocalString("privacy_scan_no_more"));
		}

		activity.scanDialog.setPositiveButton(activity.getLocalString("ok"), null);
		activity.scanDialog.getButtonBar().setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemAdded() {
		activity.scanCount++;
		activity.scanMessageView.setText(activity.formatString("privacy_scan_process",
			activity.scanCount));
	}
}
