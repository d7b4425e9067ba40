/*
 * Dialog button callback that forwards any click to the black and white list activity's
 * onDialogConfirm.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class BlackWhiteListDialogListener implements ButtonCallback {
	final BlackWhiteListActivity activity;
	
	BlackWhiteListDialogListener(BlackWhiteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button btn) {
		activity.onDialogConfirm();
	}

}
