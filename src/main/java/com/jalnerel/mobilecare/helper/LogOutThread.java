/*
 * Runs LogOutRequest off the calling thread and reports through the AccountChecker's handler: on
 * success, message 16 carries the token; otherwise empty message 17 is sent.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Message;

import com.jalnerel.mobilecare.api.LogOutRequest;

class LogOutThread extends Thread {
	final AccountChecker checker;
	final String token;

	LogOutThread(final AccountChecker checker, final String token) {
		super();
		this.checker = checker;
		this.token = token;
	}

	public void run() {
		LogOutRequest logOutRequest = new LogOutRequest(this.checker.appContext);
		logOutRequest.perform();
		if (logOutRequest.getApiResult().isSuccess()) {
			Message message = new Message();
			message.what = 16;
			message.obj = this.token;
			this.checker.handler.sendMessage(message);
		} else {
			this.checker.handler.sendEmptyMessage(17);
		}
	}
}
