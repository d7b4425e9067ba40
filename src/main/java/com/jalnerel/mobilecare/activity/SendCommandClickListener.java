package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.DeviceUtil;

/**
 * Confirm button of AntiTheftCommandActivity's send dialog: sends the encrypted command by SMS to
 * the lost phone. The outbox watcher of SmsLocationService reports the sent command back
 * (ACTION_COMMAND_SENT).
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
		DeviceUtil.sendSms(number, command);
	}
}
