/*
 * Bind-email result dialog that stays open on a button click after success, so the listener can
 * finish the activity, and dismisses itself after failure so the user can retry.
 */
package com.jalnerel.mobilecare.activity;

import android.support.v4.app.FragmentActivity;

import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;

class BindEmailResultDialog extends LollipopDialog {

	final BindEmailTask parentTask;
	final boolean success;

	BindEmailResultDialog(BindEmailTask parentTask, FragmentActivity activity, boolean success) {
		super(activity);
		this.parentTask = parentTask;
		this.success = success;
		
	}

	@Override
	protected boolean dismissOnButtonClick() {
		return !success;
	}

}
