/*
 * Yes-button handler for the delete dialog opened by confirmDelete; it runs a PrivacyRestoreThread
 * over the records that were checked when the dialog opened.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.PrivacyRestoreThread;

import java.util.List;

class DeleteConfirmListener2 implements ButtonCallback {
	final PrivacyListFragment fragment;
	final List items;

	DeleteConfirmListener2(PrivacyListFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void onButtonClick(Button button) {
		// The first boolean is false here and true in UnlockConfirmListener. The thread is stored
		// in operationTask so releaseTasks can cancel it, and it reports to the fragment's shared
		// OperationCallback.
		fragment.operationTask = new PrivacyRestoreThread(fragment.getActivity(), fragment.operationCallback, items, false, false);
		fragment.operationTask.start();
	}
}
