package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;

/**
 * Builds each switcher child through the activity's createMarqueeView in the title size.
 */
class SecurityZoneFirstViewFactory implements ViewSwitcher.ViewFactory {
    final SecurityZoneActivity activity;

    SecurityZoneFirstViewFactory(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        return activity.createMarqueeView(R.dimen.top_bar_font_size);
    }
}
