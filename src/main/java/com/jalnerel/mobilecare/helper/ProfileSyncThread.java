/*
 * Runs a profile sync on its own thread, sending the device id and the stored version code while
 * the manager's busy flag is set. It then routes the result to onProfileSynced with the refresh
 * flag, to onProfileNotLoggedIn for a token error, or to onProfileSyncFailed.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.GetProfileSynApiRequest;
import com.jalnerel.mobilecare.storage.VersionPrefs;

class ProfileSyncThread extends Thread {

	final AccountManager manager;
	/**
	 * Passed unchanged to onProfileSynced; AccountManager supplies its isLogin argument here.
	 */
	final boolean refresh;
	

	ProfileSyncThread(AccountManager manager,boolean refresh) {
		this.manager = manager;
		this.refresh = refresh;
	}

	@Override
	public void run() {

		manager.busy = true;
		manager.profileSyncRequest = new GetProfileSynApiRequest(manager.context, DeviceId.getDeviceId(),VersionPrefs.getInstance().getVersionCode());
        manager.profileSyncRequest.perform();

		// If the field was cleared while perform ran, nothing is reported and the flag reset below
		// does not happen.
		if (manager.profileSyncRequest != null) {
			BaseApiResult apiResult = manager.profileSyncRequest.getApiResult();
			manager.profileSyncRequest = null;
			manager.busy = false;

			if (apiResult.isSuccess()) {
				manager.listener.onProfileSynced(refresh);
			} else {
				// A token error gets its own callback, onProfileNotLoggedIn. Every other failure goes to
				// onProfileSyncFailed.
				if (apiResult.getErrorNum() == BaseApiResult.ERROR_NUM_TOKEN_ERROR) {
					manager.listener.onProfileNotLoggedIn();
				} else {
					manager.listener.onProfileSyncFailed();
				}
			}
		}
	}

	

}
