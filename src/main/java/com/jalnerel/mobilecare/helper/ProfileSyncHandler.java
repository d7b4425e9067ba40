/*
 * Handler that runs when a profile sync finishes or is repeated. It dismisses the manager's
 * loading dialog if one exists, then runs the manager's callback unless AccountChecker2 shows its
 * pro prompt instead. setCallback must have been called before, since the callback is invoked
 * without a null check.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

class ProfileSyncHandler extends Handler {

    final ProfileSyncManager owner;

    ProfileSyncHandler(ProfileSyncManager manager){
        super();
        this.owner= manager;

    }



    @Override
    public void handleMessage(Message msg) {
        if (owner.loadingDialog != null)
            owner.loadingDialog.dismiss();

        boolean promptShown = owner.profileManager.showProPrompt();
        if (!promptShown)
            owner.callback.execute();
    }

}
