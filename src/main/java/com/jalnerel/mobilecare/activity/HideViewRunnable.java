/*
 * Runnable form of the same step: whenever it runs, it sets the question list to GONE.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class HideViewRunnable implements Runnable
{
	final PrivacyPasswordProtectionActivity activity;

	HideViewRunnable(PrivacyPasswordProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.questionListView.setVisibility(View.GONE);
	}
}
