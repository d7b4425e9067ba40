/*
 * Runs one login request off the caller's thread. It marks the shared AccountManager busy,
 * performs the request synchronously, then clears both the request and the flag.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.LoginApiRequest;

class LoginThread extends Thread {

	final AccountManager manager;
	
	final String account;
    final String password;
    final int loginType;

	LoginThread(AccountManager manager, String account,
			String password,int loginType) {
		this.manager = manager;
		this.account = account;
		this.password = password;
        this.loginType = loginType;
	}

	@Override
	public void run() {
		
		manager.busy = true;
		manager.loginRequest = new LoginApiRequest(manager.context, account, password);
		manager.loginRequest.perform();
		BaseApiResult result = manager.loginRequest.getApiResult();
		manager.loginRequest = null;
		// busy is cleared before the callbacks, so a listener can start another operation, such as
		// a profile sync, from inside onLoginSucceeded without it being ignored.
		manager.busy = false;

		if (result.isSuccess()) {
			manager.listener.onLoginSucceeded(loginType);
		} else {
			int err = result.getErrorNum();
			manager.listener.onLoginFailed(err);
		}
	}

}
