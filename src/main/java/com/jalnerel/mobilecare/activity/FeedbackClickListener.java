package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * The feedback button of the privacy locker's scan dialog: opens the feedback screen.
 */
class FeedbackClickListener implements ButtonCallback {
    final PrivacyLockerActivity activity;

    FeedbackClickListener(PrivacyLockerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        activity.startActivity(FeedbackActivity.createIntent(activity, 1));
    }
}
