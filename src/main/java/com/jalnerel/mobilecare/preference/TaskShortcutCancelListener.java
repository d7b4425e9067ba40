/*
 * Dismisses the task shortcut dialog when its cancel button is clicked; unlike the confirm
 * listener, it adds no launcher shortcut.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class TaskShortcutCancelListener implements ButtonCallback {
	final TaskPreferenceActivity activity;
	final MessageDialog dialog;

	TaskShortcutCancelListener(TaskPreferenceActivity activity,
			MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(Button button) {
		this.dialog.dismiss();
	}
}
