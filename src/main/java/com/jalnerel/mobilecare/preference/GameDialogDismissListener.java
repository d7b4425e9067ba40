/*
 * Closes the game dialog it was built with when its button is clicked, without changing any stored
 * setting or installing a shortcut.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class GameDialogDismissListener implements ButtonCallback {
	final GamePreferenceActivity activity;
	final MessageDialog dialog;

	GameDialogDismissListener(GamePreferenceActivity activity,
			MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(Button button) {
		this.dialog.dismiss();
	}
}
