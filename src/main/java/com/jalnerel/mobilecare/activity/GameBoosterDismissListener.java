/*
 * Button handler that closes the given message dialog and then finishes the game booster activity,
 * in that order.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;

class GameBoosterDismissListener implements ButtonCallback {
    final GameBoosterActivity activity;
    final MessageDialog dialog;

    GameBoosterDismissListener(GameBoosterActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onButtonClick(Button button) {
        dialog.dismiss();
        activity.finish();
    }
}
