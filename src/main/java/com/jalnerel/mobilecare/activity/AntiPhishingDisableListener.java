package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;

/**
 * Turns off phishing protection and then refreshes so the screen shows the new state.
 */
class AntiPhishingDisableListener implements ButtonCallback {
    final AntiPhishingActivity activity;
    final SecurityZonePrefs prefs;

    AntiPhishingDisableListener(AntiPhishingActivity activity, SecurityZonePrefs prefs) {
        super();
        this.activity = activity;
        this.prefs = prefs;
        return;
    }

    @Override
    public void onButtonClick(Button button) {
        this.prefs.setPhishingProtect(false);
        this.activity.refreshStatus();
        return;
    }
}
