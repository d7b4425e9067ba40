package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

/**
 * Runs after each sync attempt on the manager's thread.
 */
class ProfileSyncHandler extends Handler {

    final ProfileSyncManager owner;

    ProfileSyncHandler(ProfileSyncManager s){
        super();
        this.owner= s;

    }



    @Override
    public void handleMessage(Message msg) {
        if (owner.loadingDialog != null)
            owner.loadingDialog.dismiss();

        // The callback runs only when no pro prompt was shown.
        boolean bool = owner.profileManager.showProPrompt();
        if (!bool)
            owner.callback.execute();
    }

}
