/*
 * Callback set on MainDrawerController's ProfileSyncManager; running execute shows a new
 * LicenseDialog over the stored activity.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;

class MenuCallback implements Callback {
	final MainDrawerController menu;
	final Activity activity;
	MenuCallback(MainDrawerController menu, Activity activity) {
		this.menu = menu;
		this.activity = activity;
	}

	@Override
	public void execute() {
		new LicenseDialog(activity).show();
	}
};
