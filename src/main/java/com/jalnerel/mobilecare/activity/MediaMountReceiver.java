/*
 * When media is mounted, compares the storage count saved in the privacy settings with the
 * device's current storage list. If the two differ, it calls the activity's onSdcardChanged. Other
 * actions, and broadcasts arriving while the activity is finishing, are ignored.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.storage.PrivacyPrefs;
import com.jalnerel.mobilecare.util.DeviceUtils;

import java.util.List;

class MediaMountReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	MediaMountReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isFinishing()) {
			return;
		}
		final String action = intent.getAction();

		PrivacyPrefs prefs = PrivacyPrefs.getInstance();
		List storageList = DeviceUtils.getStorageList();
		// A mount that leaves the number of storage volumes unchanged does not trigger a refresh.
		if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
				&& (prefs.getSdcardNum() != storageList.size())) {
			activity.onSdcardChanged();
		}
	}
}
