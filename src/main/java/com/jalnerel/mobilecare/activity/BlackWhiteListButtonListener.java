/*
 * Button callback bound to a black/white list activity, held in a field that the constructor sets
 * once.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class BlackWhiteListButtonListener implements ButtonCallback {
    final BlackWhiteListActivity activity;

    BlackWhiteListButtonListener(BlackWhiteListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(Button button) {
    }
}
