/*
 * Main-screen button callback that starts FeedbackActivity. It builds the intent with
 * FeedbackActivity.createIntent from the stored context and the argument 1, then launches it from
 * the main activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class FeedbackButtonListener implements ButtonCallback {
    final MainActivity activity;
    final Context context;

    FeedbackButtonListener(MainActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        this.activity.startActivity(FeedbackActivity.createIntent(this.context, 1));
        return;
    }
}
