package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ViewSwitcher;

/**
 * Builds each switcher child through createTitleView, with an id different from the first
 * factory's.
 */
class SecurityZoneSecondViewFactory implements ViewSwitcher.ViewFactory {
    final SecurityZoneActivity activity;

    SecurityZoneSecondViewFactory(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        return activity.createTitleView(2131492929);
    }
}
