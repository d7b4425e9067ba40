/*
 * On confirm, makes sure the payment shortcut exists and records in PaymentGuardConfig that it was
 * created.
 */
package com.jalnerel.mobilecare.preference;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.LauncherShortcutHelper;
import com.jalnerel.mobilecare.storage.PaymentGuardConfig;

class PaymentProtectionConfirmListener implements ButtonCallback {
	final PaymentProtectionPreferenceActivity activity;

	PaymentProtectionConfirmListener(
			PaymentProtectionPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onButtonClick(Button button) {
		LauncherShortcutHelper shortcutHelper = new LauncherShortcutHelper();
		// The existence check keeps a repeated confirm from adding a duplicate shortcut; the
		// created flag is still set to true when one was already there.
		if (!shortcutHelper.hasPaymentShortcut()) {
			shortcutHelper.addPaymentShortcut();
		}
		PaymentGuardConfig.getInstance().setShortcutCreated(true);
	}
}
