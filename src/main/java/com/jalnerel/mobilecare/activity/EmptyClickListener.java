/*
 * ButtonCallback whose onButtonClick has no effect, so a click on a button given it runs no code
 * here.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class EmptyClickListener implements ButtonCallback {

	final AntiTheftCommandActivity activity;

	EmptyClickListener(AntiTheftCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
	}
}
