/*
 * Button callback that finishes the activity reached through the held AntiTheftBindEmailTask, but
 * only if finishOnClick was true at construction.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class ConditionalFinishClickListener implements ButtonCallback {

	final AntiTheftBindEmailTask task;

	final boolean finishOnClick;

	ConditionalFinishClickListener(AntiTheftBindEmailTask task, boolean finishOnClick) {
		this.task = task;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public void onButtonClick(Button button) {
		if (this.finishOnClick) {
			task.activity.finish();
		}
	}
}
