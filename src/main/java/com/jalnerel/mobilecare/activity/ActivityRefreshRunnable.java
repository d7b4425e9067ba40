/*
 * Adapts WelcomeActivity.initMobVista to Runnable, so the call can run wherever a Runnable is
 * accepted.
 */
package com.jalnerel.mobilecare.activity;

class ActivityRefreshRunnable implements Runnable {

	final WelcomeActivity activity;

	ActivityRefreshRunnable(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initMobVista();
	}
}
