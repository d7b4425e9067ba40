/*
 * Button callback that makes a click act like the system back key, by calling onBackPressed on the
 * held AntiTheftBindEmailActivity.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class BackPressClickListener implements ButtonCallback {

	final AntiTheftBindEmailActivity activity;

	BackPressClickListener(AntiTheftBindEmailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		activity.onBackPressed();
	}
}
