/*
 * Flips the checker's remindAgainChecked flag on each tap of the remind-later icon and swaps the
 * icon between checked and unchecked checkbox images.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;

class WifiTipToggleListener implements View.OnClickListener {

    final WifiSecurityChecker checker;
    final ImageView icon;

    WifiTipToggleListener(WifiSecurityChecker checker, ImageView icon) {
        this.checker = checker;
        this.icon = icon;
    }

    @Override
    public void onClick(View v) {
        // The flag lives on the checker, so its state carries over to later tips.
        checker.remindAgainChecked = !checker.remindAgainChecked;
        if (checker.remindAgainChecked) {
            icon.setImageResource(R.drawable.checkbox_sel_blue);
        } else {
            icon.setImageResource(R.drawable.checkbox_unsel_blue);
        }
    }

}
