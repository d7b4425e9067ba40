package com.jalnerel.mobilecare.activity;

import android.telephony.SmsManager;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * Confirm button of AntiTheftCommandActivity's send dialog: sends the encrypted command to the
 * lost phone in one SMS (the command is short). The outbox watcher of SmsLocationService reports
 * the sent command back (ACTION_COMMAND_SENT).
 */
class SendCommandClickListener implements ButtonCallback {

	final AntiTheftCommandActivity activity;

	final String number;

	final String command;

	SendCommandClickListener(AntiTheftCommandActivity activity, String number, String command) {
		this.activity = activity;
		this.number = number;
		this.command = command;
	}

	@Override
	public void onButtonClick(Button button) {
		SmsManager.getDefault().sendTextMessage(number, null, command, null, null);
	}
}
