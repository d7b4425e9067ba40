package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * The Wi-Fi security tip's left button: closes the tip (WifiSecurityActivity records it handled,
 * with the remind time when "remind later" is ticked).
 */
class RemindLaterListener implements ButtonCallback {
    private final WifiSecurityActivity activity;

    RemindLaterListener(WifiSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
        activity.dismissAndFinish();
    }
}
