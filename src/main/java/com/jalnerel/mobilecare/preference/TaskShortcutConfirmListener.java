/*
 * On confirm, adds the task killer shortcut through a new LauncherShortcutHelper, and only after
 * that dismisses the dialog it was built with.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;

class TaskShortcutConfirmListener implements ButtonCallback {
	final TaskPreferenceActivity activity;
	final MessageDialog dialog;

	TaskShortcutConfirmListener(TaskPreferenceActivity activity,
			MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onButtonClick(Button button) {
		new LauncherShortcutHelper().addTaskKillerShortcut();
		this.dialog.dismiss();
	}
}
