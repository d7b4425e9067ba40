/*
 * Turns browser protection off when its dialog button is tapped. It saves the disabled setting
 * through the manager first, and only then has the anti-phishing screen redraw itself in the
 * disabled state.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.config.BrowserProtectionManager;
import com.jalnerel.mobilecare.customview.ButtonCallback;

class AntiPhishingDisableListener implements ButtonCallback {
    final AntiPhishingActivity activity;
    final BrowserProtectionManager prefs;

    AntiPhishingDisableListener(AntiPhishingActivity activity, BrowserProtectionManager prefs) {
        super();
        this.activity = activity;
        this.prefs = prefs;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        this.prefs.setEnabled(false);
        this.activity.showDisabledState();
        return;
    }
}
