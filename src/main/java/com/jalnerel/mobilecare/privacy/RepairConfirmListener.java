/*
 * Confirm callback for the repair warning: it dismisses the fragment's shared dialog, then runs
 * onItemActionClicked with the view and row captured when the warning opened.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class RepairConfirmListener implements ButtonCallback {
	
	final JunkScanFragment fragment;
	final View view;
	final JunkItem item;
	
	RepairConfirmListener(JunkScanFragment fragment, View view, JunkItem item) {
		super();
		this.fragment = fragment;
		this.view = view;
		this.item = item;
	}
	@Override
	public void onButtonClick(Button btn) {
		fragment.dialog.dismiss();
		fragment.onItemActionClicked(view, item);
		
	}

}
