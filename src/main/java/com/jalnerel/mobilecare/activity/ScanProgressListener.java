package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.privacy.BasePasswordFragment;
import com.jalnerel.mobilecare.helper.ScanCallback;

class ScanProgressListener implements ScanCallback
{
	final PrivacyLockerActivity activity;

	ScanProgressListener(PrivacyLockerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
		activity.prepareScanViews();
		activity.scanningView.setVisibility(View.VISIBLE);
		activity.scanningView.startAnimation(activity.scanAnimation);
	}

	@Override
	public void onFinish() {
		// fragments must hold at least three BasePasswordFragment entries, each refreshed here.
		activity.isScanning = false;
		activity.scanStateView.setScanning(false);
		((BasePasswordFragment) activity.fragments.get(0)).refresh();
		((BasePasswordFragment) activity.fragments.get(1)).refresh();
		((BasePasswordFragment) activity.fragments.get(2)).refresh();
		activity.scanAnimation.cancel();
		activity.scanningView.clearAnimation();
		activity.scanningView.setVisibility(View.GONE);
		// The no-results message appears only when nothing was found; otherwise the last progress
		// text stays.
		if (activity.scanCount == 0) {
			activity.statusText
				.setText(activity.getLocalString("privacy_scan_no_more"));
		}

		activity.buttonBar.getButton()
			.setText(activity.getLocalString("ok"));
	}

	@Override
	public void onItemAdded() {
		// Each found item raises the count and updates the progress text.
		activity.scanCount++;
		activity.statusText.setText(activity.formatLocalString("privacy_scan_process",
			activity.scanCount));
	}
}
