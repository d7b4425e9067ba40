package com.jalnerel.mobilecare.activity;

import android.view.View;

/**
 * Hides the screen's no-content tip as a load starts. It touches a view, so it must run on the UI
 * thread.
 */
class PrivacyAddressBookHideRunnable implements Runnable {

    final PrivacyAddressBookMainActivity activity;

    PrivacyAddressBookHideRunnable(PrivacyAddressBookMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mNoContentView.setVisibility(View.GONE);
    }
}
