package com.jalnerel.mobilecare.activity;

import android.content.Intent;

import com.jalnerel.mobilecare.message.MessageListener;

/**
 * Hands each message the activity registered for to its onNewIntentAction.
 */
class ActivityMessageHandler implements MessageListener {
    final BaseActivity activity;

    ActivityMessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessageReceived(Intent intent) {
        if (!activity.isFinishing()) {
            activity.onNewIntentAction(intent);
        }
    }
}
