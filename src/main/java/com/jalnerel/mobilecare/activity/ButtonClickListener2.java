/*
 * Click callback whose only action is opening the app-details screen through AppDetailsIntents; it
 * also keeps a reference to its AntiTheftMessageHandler owner.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.util.AppDetailsIntents;

class ButtonClickListener2 implements ButtonCallback {
    final AntiTheftMessageHandler owner;

    ButtonClickListener2(AntiTheftMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Button button) {
        AppDetailsIntents.openAppDetails();
    }
}
