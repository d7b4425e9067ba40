/*
 * Sets a loaded icon on the callback's view when posted to that view, unless the activity is
 * finishing by then.
 */
package com.jalnerel.mobilecare.helper;

import android.graphics.drawable.Drawable;

class SetIconRunnable implements Runnable {
    final IconLoadCallback owner;
    final Drawable icon;

    SetIconRunnable(IconLoadCallback iconLoadCallback, Drawable icon) {
        owner = iconLoadCallback;
        this.icon = icon;
    }

    @Override
    public void run() {
        if (!owner.owner.activity.isFinishing()) {
            owner.iconView.setImageDrawable(icon);
        }
    }
}
