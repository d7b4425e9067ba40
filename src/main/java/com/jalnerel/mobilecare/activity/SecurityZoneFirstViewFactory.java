package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ViewSwitcher;

/**
 * Builds each switcher child through the activity's createTitleView with a fixed id.
 */
class SecurityZoneFirstViewFactory implements ViewSwitcher.ViewFactory {
    final SecurityZoneActivity activity;

    SecurityZoneFirstViewFactory(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        return activity.createTitleView(2131492928);
    }
}
