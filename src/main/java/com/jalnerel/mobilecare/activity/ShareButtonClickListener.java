/*
 * Click handler that sends code 1 to the activity's handler; ShareTextHandler treats code 1 as
 * adding all items and removing the footer.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {
    final ShareTextActivity activity;

    ShareButtonClickListener(ShareTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.handler.sendEmptyMessage(1);
    }
}
