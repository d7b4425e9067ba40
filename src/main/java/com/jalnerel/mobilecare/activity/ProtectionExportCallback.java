/*
 * Restore listener in which only onRestoredFiles acts; the directory, delete and decode
 * notifications are all ignored.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.helper.FileEncoder;
import com.jalnerel.mobilecare.helper.PrivacyRestoreCallback;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.io.File;
import java.util.ArrayList;

class ProtectionExportCallback implements PrivacyRestoreCallback
{
	final PrivacyPasswordActivity activity;

	ProtectionExportCallback(PrivacyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRestoreDirReady(String restorePath) {}

	@Override
	public void onDeleteSuccess(PrivacyProtectionInfo info) {}

	@Override
	public void onDeleteFailed(PrivacyProtectionInfo info, String errorMsg) {}

	@Override
	public void onDecodeSuccess(PrivacyProtectionInfo info) {}

	@Override
	public void onDecodeFailed(PrivacyProtectionInfo info, String errorMsg) {}

	/**
	 * Restored files and their types go to a FileEncoder, which encrypts them again under the
	 * activity's password and reports through activity.encodeCallback.
	 */
	@Override
	public void onRestoredFiles(ArrayList<File> addedFiles, ArrayList<Integer> primKeys) {
		// A fresh encoder is built for each batch, reading activity.passwordInfo and
		// encodeCallback at call time, so a change to either before this point applies to the
		// batch. addedFiles and primKeys go in unchanged, together with the flag true.
		FileEncoder encoder = new FileEncoder(activity, activity.passwordInfo, activity.encodeCallback, addedFiles, primKeys, true);
		encoder.start();
	}

}
