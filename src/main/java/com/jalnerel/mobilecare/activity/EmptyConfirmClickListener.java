/*
 * ButtonCallback whose onButtonClick body is empty, so the click itself runs no code in this
 * class.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class EmptyConfirmClickListener implements ButtonCallback {

	final AntiTheftCommandActivity activity;

	EmptyConfirmClickListener(AntiTheftCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
	}
}
