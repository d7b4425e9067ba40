/*
 * Dialog button callback on the main screen that opens the details view for the context it was
 * built with. All of the work is done by AppDetailsIntents.openDetails.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class ContextActionListener implements ButtonCallback {
    final MainActivity activity;
    final Context context;

    ContextActionListener(MainActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        AppDetailsIntents.openDetails(this.context);
        return;
    }
}
