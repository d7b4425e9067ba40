/*
 * Receives results from the PrivacyRestoreThread that the delete and unlock dialogs start. Each
 * record that succeeds is removed from the cache and the list, and each failure is shown as a
 * toast. The restored-files and restore-directory notifications are ignored here.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.io.File;
import java.util.ArrayList;

class OperationCallback implements PrivacyRestoreCallback {
	final PrivacyListFragment fragment;

	OperationCallback(PrivacyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDeleteSuccess(PrivacyProtectionInfo info) {
		// The cache entry is dropped even when the activity is gone, so the next load will not
		// show the record again.
		fragment.dataManager.removeCachedInfo(info);
		if (!fragment.isActivityGone()) {
			fragment.adapter.removeItem(info);
			// When the last row is gone, the empty view is shown and select mode is flipped. That
			// leaves select mode, which is the only mode whose bar holds the delete and unlock
			// buttons.
			if (fragment.adapter.getItemCount() <= 0) {
				fragment.emptyView.setVisibility(View.VISIBLE);
				fragment.toggleSelectMode();
			}
		}
	}

	@Override
	public void onDeleteFailed(PrivacyProtectionInfo info, String error) {
		if (!fragment.isActivityGone()) {
			fragment.showToast(error);
		}
	}

	@Override
	public void onDecodeSuccess(PrivacyProtectionInfo info) {
		fragment.dataManager.removeCachedInfo(info);
		if (!fragment.isActivityGone()) {
			fragment.adapter.removeItem(info);
			fragment.adapter.notifyDataSetChanged();
			if (fragment.adapter.getItemCount() <= 0) {
				fragment.emptyView.setVisibility(View.VISIBLE);
				fragment.toggleSelectMode();
			}
		}
	}

	@Override
	public void onDecodeFailed(PrivacyProtectionInfo info, String error) {
		if (!fragment.isActivityGone()) {
			fragment.showToast(error);
		}
	}

	@Override
	public void onRestoredFiles(ArrayList<File> files, ArrayList<Integer> indexes) {
	}

	@Override
	public void onRestoreDirReady(String text) {
	}
}
