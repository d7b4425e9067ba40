/*
 * Adds each PrivacyAdvisorItem sent as message 1 to the activity's adapter; other message codes
 * are ignored.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

class PrivacyAdvisorHandler extends Handler {

    final PrivacyAdvisorActivity activity;

    PrivacyAdvisorHandler(PrivacyAdvisorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PrivacyAdvisorItem advisorItem = (PrivacyAdvisorItem) msg.obj;
                activity.adapter.addItem(advisorItem);
                // Only the first item to arrive finds the loading view showing and hides it.
                if (activity.loadingView.isShowing()) {
                    activity.loadingView.hide();
                }
                break;
        }
    }
}
