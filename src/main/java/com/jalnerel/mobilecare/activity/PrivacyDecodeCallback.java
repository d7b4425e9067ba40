/*
 * Receives the results of restoring or deleting a privacy locker item and reports them to the
 * viewing activity with toasts. Success removes the item from the locker store's cache and sets
 * pendingFlag. onRestoreDirReady either reports a new restore path or leaves the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.text.TextUtils;

import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.io.File;
import java.util.ArrayList;

class PrivacyDecodeCallback implements PrivacyRestoreCallback {
	final BaseSeePrivacyItemActivity activity;

	PrivacyDecodeCallback(BaseSeePrivacyItemActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDecodeSuccess(PrivacyProtectionInfo info) {
		// The info leaves the cache only on success. pendingFlag is set only on success, so failures
		// just show the error message.
		PrivacyLockerStore.getInstance().removeCachedInfo(info);
		activity.showToast(activity.getLocalizedString("decoder_success"));
		activity.pendingFlag = true;
	}

	@Override
	public void onDecodeFailed(PrivacyProtectionInfo info, String errorMsg) {
		activity.showToast(errorMsg);
	}

	@Override
	public void onRestoredFiles(ArrayList<File> files,
			ArrayList<Integer> resultCodes) {
		// not used here
	}

	@Override
	public void onRestoreDirReady(String path) {
		// A non-empty path is shown to the user as the new restore location. An empty or null path
		// sends the activity back instead.
		if (!TextUtils.isEmpty(path)) {
			activity.showToast(activity.formatString("privacy_decode_path_changed_tips", path));
		} else {
			activity.goBack();
		}
	}

	@Override
	public void onDeleteSuccess(PrivacyProtectionInfo info) {
		// Deletion follows the same pattern as a successful decode: the cached info is dropped and
		// pendingFlag is set.
		PrivacyLockerStore.getInstance().removeCachedInfo(info);
		activity.showToast(activity.getLocalizedString("delete_ok"));
		activity.pendingFlag = true;
	}

	@Override
	public void onDeleteFailed(PrivacyProtectionInfo info, String errorMsg) {
		activity.showToast(errorMsg);
	}
}
