package com.jalnerel.mobilecare.activity;

import android.content.Context;

import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;

/**
 * Asks whether to leave a running scan (AntivirusScanActivity.onBackPressed).
 */
class ExitDialog extends LollipopDialog {
    final AntivirusScanActivity activity;

    ExitDialog(Context context, AntivirusScanActivity activity) {
        super(context);
        this.activity = activity;
    }
}
