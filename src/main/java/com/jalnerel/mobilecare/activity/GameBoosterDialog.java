/*
 * Alert dialog for the game booster screen that overrides useDefaultAnimation to return false, so
 * the base dialog's default animation is not requested.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;

import com.jalnerel.mobilecare.customview.CustomAlertDialog;

class GameBoosterDialog extends CustomAlertDialog {
    final GameBoosterActivity activity;

    GameBoosterDialog(GameBoosterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected boolean useDefaultAnimation() {
        return false;
    }
}
