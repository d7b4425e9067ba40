/*
 * Button callback that copies a fixed content string to the clipboard under a fixed label through
 * ClipboardUtils, with both values captured when the listener is built.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.ClipboardUtils;

class CopyClickListener implements ButtonCallback {

	final AntiTheftCommandActivity activity;

	final String label;

	final String content;

	CopyClickListener(AntiTheftCommandActivity activity, String label, String content) {
		this.activity = activity;
		this.label = label;
		this.content = content;
	}

	@Override
	public void onButtonClick(Button button) {
		ClipboardUtils.copy(this.label, this.content);
	}
}
