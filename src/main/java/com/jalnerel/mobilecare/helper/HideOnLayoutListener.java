/*
 * Hides the helper's action panel after its first global layout and removes itself at once, so
 * later layouts leave the panel's visibility alone.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jalnerel.mobilecare.util.UiCompat;

class HideOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PrivacyAddressBookHelper owner;

    HideOnLayoutListener(PrivacyAddressBookHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        UiCompat.removeGlobalLayoutListener(this.owner.actionPanel, this);
        this.owner.actionPanel.setVisibility(View.GONE);
    }
}
