/*
 * On click, starts a restore thread for the activity's current item alone, with the change
 * listener, and stores it in lockState. It passes false for the fourth argument, where the decrypt
 * listener passes true.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

class PrivacyEncryptClickListener implements ButtonCallback {
	final BaseSeePrivacyItemActivity activity;

	PrivacyEncryptClickListener(BaseSeePrivacyItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button btn) {
		ArrayList<PrivacyProtectionInfo> items = new ArrayList<PrivacyProtectionInfo>();
		items.add(activity.currentInfo);
		activity.lockState = new PrivacyRestoreThread(activity,
				activity.changeListener, items, false, false);
		activity.lockState.start();
	}

}
