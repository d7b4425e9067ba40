package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.R;

/**
 * Takes the send result of PhoneProtectCommandActivity's command SMS (IntentUtils.sendMessage
 * reports each part under "send_message_receiver_action"): the timeout and the loading dialog end,
 * and the screen tells whether the command went out.
 */
class SmsResultReceiver extends BroadcastReceiver {

	final PhoneProtectCommandActivity activity;

	SmsResultReceiver(PhoneProtectCommandActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.cancelTimeout();
		activity.dismissLoading();
		if (getResultCode() == Activity.RESULT_OK) {
			activity.showToast(activity.getString(R.string.command_alerm_sent_tips));
		} else {
			activity.showAlertDialog(activity.getString(R.string.command_send_failed));
		}
	}
}
