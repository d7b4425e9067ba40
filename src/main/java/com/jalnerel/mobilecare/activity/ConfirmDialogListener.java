package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * The Wi-Fi security tip's OK button: closes the tip (WifiSecurityActivity records it handled,
 * with the remind time when "remind later" is ticked).
 */
class ConfirmDialogListener implements ButtonCallback {
    private final WifiSecurityActivity activity;

    ConfirmDialogListener(WifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        activity.dismissAndFinish();
    }
}
