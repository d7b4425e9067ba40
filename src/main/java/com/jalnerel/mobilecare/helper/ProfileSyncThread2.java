/*
 * Background thread that performs the manager's sync request and logs whether it succeeded. It
 * then posts empty message 0 to the manager's handler whether or not the sync succeeded, so the
 * dialog and callback work happens on the handler's thread.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.util.Logger;

class ProfileSyncThread2 extends Thread {

   final ProfileSyncManager owner;
    ProfileSyncThread2(ProfileSyncManager profileSyncManager) {
        super();
        this.owner = profileSyncManager;
    }



	@Override
	public void run() {
        owner.syncRequest.perform();
		boolean succeed = owner.syncRequest.getApiResult().isSuccess(); // 同步请求成功的时候，这个标志是true
		if (succeed) {
			Logger.logInfo("update succeed");
		} else {
			Logger.logInfo("update failed");
		}
        owner.handler.sendEmptyMessage(0);
	}
}
