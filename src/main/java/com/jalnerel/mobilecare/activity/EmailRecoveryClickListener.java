/*
 * Click handler that swaps the password protection screen for the email-based password recovery
 * screen, carrying the current password info across.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.view.View;

class EmailRecoveryClickListener implements View.OnClickListener
{
	final PrivacyPasswordProtectionActivity activity;

	EmailRecoveryClickListener(PrivacyPasswordProtectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Built before finish() so the intent captures passwordInfo as it is at the click.
		Intent intent = PrivacyGetPwdFromEmailActivity.createIntent(activity, activity.passwordInfo);
		activity.finish();
		activity.startActivity(intent);
	}
}
