/*
 * Cancel callback for the repair warning: it only dismisses the fragment's shared dialog, so the
 * row action never runs.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class RepairCancelListener implements ButtonCallback {
	
	final JunkScanFragment fragment;
	RepairCancelListener(JunkScanFragment fragment) {
		super();
		this.fragment = fragment;
	}
	@Override
	public void onButtonClick(Button btn) {
		fragment.dialog.dismiss();
	}

}
