/*
 * Dialog button handler for the feedback screen: calls AppDetailsIntents.openAppDetails with the
 * activity, then finishes the feedback activity.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class FeedbackExitListener implements ButtonCallback {
    final FeedbackActivity activity;

    FeedbackExitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        AppDetailsIntents.openAppDetails(activity);
        activity.finish();
    }
}
