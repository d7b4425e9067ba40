/*
 * Runs one registration request off the caller's thread. It sets the manager's busy flag, performs
 * the request, and clears the flag and the request. It then reports success or the server's error
 * number to the listener.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.RegisterApiRequest;

class RegisterThread extends Thread {

	final AccountManager manager;
	final String username;
    final String password;
    final String deviceId;

	RegisterThread(AccountManager manager, String username,
			String password, String deviceId) {
		this.manager = manager;
		this.username = username;
		this.password = password;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		
		manager.busy = true;
		manager.registerRequest = new RegisterApiRequest(manager.context);
        // Unlike login, the credentials and device id go to perform rather than to the request's
        // constructor.
        manager.registerRequest.perform(username, password, deviceId);
		BaseApiResult apiResult = manager.registerRequest.getApiResult();
		manager.registerRequest = null;
		// Cleared before the callbacks so the listener can start another account operation at
		// once.
		manager.busy = false;

		if (apiResult.isSuccess()) {
			manager.listener.onRegisterSucceeded();
		} else {
			int errorNum = apiResult.getErrorNum();
			manager.listener.onRegisterFailed(errorNum);
		}
	}

}
