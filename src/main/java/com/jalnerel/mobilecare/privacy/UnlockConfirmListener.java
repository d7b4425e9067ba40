/*
 * Yes-button handler for the unlock dialog opened by confirmUnlock; it runs a PrivacyRestoreThread
 * over the records that were checked when the dialog opened.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;

import java.util.List;

class UnlockConfirmListener implements ButtonCallback {
	final PrivacyListFragment fragment;
	final List items;

	UnlockConfirmListener(PrivacyListFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onButtonClick(Button button) {
		// The first boolean is true here and false in DeleteConfirmListener2. The thread is stored
		// in operationTask so releaseTasks can cancel it, and it reports to the shared
		// OperationCallback.
		fragment.operationTask = new PrivacyRestoreThread(fragment.getActivity(), fragment.operationCallback, items, true, false);
		fragment.operationTask.start();
	}
}
