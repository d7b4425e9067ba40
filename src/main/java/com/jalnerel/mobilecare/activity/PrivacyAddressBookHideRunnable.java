package com.jalnerel.mobilecare.activity;

import android.view.View;

/**
 * Hides the tip view. It touches a view, so it must run on the UI thread.
 */
class PrivacyAddressBookHideRunnable implements Runnable {

    final PrivacyAddressBookAddActivity activity;

    PrivacyAddressBookHideRunnable(PrivacyAddressBookAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tipView.setVisibility(View.GONE);
    }
}
