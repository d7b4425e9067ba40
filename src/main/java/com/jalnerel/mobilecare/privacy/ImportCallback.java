/*
 * Receives the results of the FileEncoder import started in onActivityResult. Each imported record
 * is appended to the per-type cache and the visible list, and the list is reloaded once the whole
 * batch finishes.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.helper.EncodeCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

class ImportCallback implements EncodeCallback {
	final PrivacyListFragment fragment;
	ImportCallback(PrivacyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(String error) {
		if(!fragment.isActivityGone()) {
			fragment.showToast(error);
		}
	}

	@Override
	public void onSuccess(PrivacyProtectionInfo item) {
		// The cache is updated even after the activity is gone, so a later load still includes the
		// record.
		fragment.dataManager.addCachedInfo(fragment.type, item);
		if(!fragment.isActivityGone()) {
			fragment.adapter.addItem(item);
			fragment.scrollToBottom();

			fragment.emptyView.setVisibility(View.GONE);
			fragment.editButton.setEnabled(true);
		}
	}

	@Override
	public void onFinished() {
		fragment.loadData(false, false);
	}
}
