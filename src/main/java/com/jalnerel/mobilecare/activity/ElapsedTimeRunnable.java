/*
 * Self-rescheduling ticker: each run adds one second to elapsedSeconds, shows it as formatted
 * duration text, then posts itself again 1000 ms later on the same view.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.util.DateUtils;

class ElapsedTimeRunnable implements Runnable {

	final AntivirusScanActivity activity;

	ElapsedTimeRunnable(AntivirusScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.elapsedSeconds++;
		activity.elapsedTimeText.setText(activity.formatString("elapsed_time", DateUtils.formatDuration(activity.elapsedSeconds)));
		activity.elapsedTimeText.postDelayed(this, 1000L);
	}
}
