package com.jalnerel.mobilecare.activity;

import android.view.View;

/**
 * A tap anywhere on the security zone's detail area counts as a tap on its detail text.
 */
class DetailClickListener implements View.OnClickListener {
    final SecurityZoneActivity activity;

    DetailClickListener(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewOnClick(activity.detailSwitcher);
    }
}
