package com.jalnerel.mobilecare.activity;

import android.view.View;

/**
 * The title bar's option of PrivacyAddressBookAddActivity: it leaves the screen through
 * onDataReady, whose result asks the caller to open the private-number list.
 */
class MoreOptionsListener implements View.OnClickListener {
    final PrivacyAddressBookAddActivity activity;

    MoreOptionsListener(PrivacyAddressBookAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onDataReady();
    }
}
