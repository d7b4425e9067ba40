package com.jalnerel.mobilecare.activity;

import android.view.View;

/**
 * The scan screen's header icon acts as back, which asks before leaving the scan.
 */
class BackClickListener implements View.OnClickListener {
    final AntivirusScanActivity activity;

    BackClickListener(AntivirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
