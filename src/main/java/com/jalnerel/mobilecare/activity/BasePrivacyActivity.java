/*
 * On storage removal, shows a notice that cannot be cancelled, with exitAfterOk set.
 */
package com.jalnerel.mobilecare.activity;

public abstract class BasePrivacyActivity extends PrivacyPasswordVerifyActivity {

	@Override
	protected void onSdCardRemoved() {
		showDialog(null, getLocalizedString("sdcard_removed_tip"), true);
	}
}
