/*
 * On click, wraps the activity's current item in a one-element list and starts a restore thread
 * for it with the activity's change listener. The thread is kept in lockState. It differs from the
 * encrypt listener only in passing true as the fourth argument.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.util.ArrayList;

class PrivacyDecryptClickListener implements ButtonCallback {
	final BaseSeePrivacyItemActivity activity;

	PrivacyDecryptClickListener(BaseSeePrivacyItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button btn) {
		ArrayList<PrivacyProtectionInfo> items = new ArrayList<PrivacyProtectionInfo>();
		items.add(activity.currentInfo);
		activity.lockState = new PrivacyRestoreThread(activity,
				activity.changeListener, items, true, false);
		activity.lockState.start();
	}

}
