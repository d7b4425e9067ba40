package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

/**
 * "Yes" on the exit question: the scan stops and its screen closes.
 */
class ExitConfirmListener implements ButtonCallback {
    final AntivirusScanActivity activity;

    ExitConfirmListener(AntivirusScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button pressedButton) {
        activity.stopScanning();
        activity.finishScan();
    }
}
