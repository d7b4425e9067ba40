/*
 * Runs one logout request off the caller's thread. It sets and clears the manager's busy flag
 * around the synchronous request, then reports success or the result's error number to the
 * listener.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.LogOutRequest;
import com.jalnerel.mobilecare.util.Logger;

class LogoutThread extends Thread {

	final AccountManager manager;

	LogoutThread(AccountManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {

		manager.busy = true;
		manager.logOutRequest = new LogOutRequest(manager.context);
        manager.logOutRequest.perform();
		BaseApiResult apiResult = manager.logOutRequest.getApiResult();
		manager.logOutRequest = null;
		// Cleared before the callbacks so the listener may start a new operation right away.
		manager.busy = false;

		if (apiResult.isSuccess()) {
			Logger.logInfo("logoutSucceed");
			manager.listener.onLogoutSucceeded();
		} else {
			int errorNum = apiResult.getErrorNum();
			manager.listener.onLogoutFailed(errorNum);
		}
	}

}
