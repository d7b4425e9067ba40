package com.jalnerel.mobilecare.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the panel around the question list closes the list.
 */
class TouchListener implements View.OnTouchListener {
    final PrivacyPasswordProtectionActivity activity;

    TouchListener(PrivacyPasswordProtectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.hideQuestionList();
        }
        return true;
    }
}
