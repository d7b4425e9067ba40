package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.IntentListener;

class BaseActivityMessageListener implements IntentListener {
	final BaseActivity activity;

	BaseActivityMessageListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * 接收到的Intent会提交到这个方法
	 */
	@Override
	public void onEvent(Intent intent) {
		String action = intent.getAction();
		// Exit and account-type changes get dedicated handlers and are not passed to
		// onNewIntentAction. A finished language download marks its dialog as shown before
		// forwarding. Every other action is forwarded.
		if (EventBus.exitAction.equals(action)) {
			activity.closeActivity();
		} else if (EventBus.accountTypeChangeAction.equals(action)) {
			activity.accountTypeChanged(AccountChecker2.getInstance().isPaid());
		} else if (EventBus.languageDownSuccessAction.equals(action)) {
			LanguageSettings.getInstance().setLanDownSwitchDialogShown(true);
			activity.onNewIntentAction(intent);
		} else {
			activity.onNewIntentAction(intent);
		}
	}
}
