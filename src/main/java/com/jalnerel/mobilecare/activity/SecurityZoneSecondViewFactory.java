package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.ViewSwitcher;

import com.jalnerel.mobilecare.R;

/**
 * Builds each switcher child through createMarqueeView, in a smaller size than the first
 * factory's.
 */
class SecurityZoneSecondViewFactory implements ViewSwitcher.ViewFactory {
    final SecurityZoneActivity activity;

    SecurityZoneSecondViewFactory(SecurityZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        return activity.createMarqueeView(R.dimen.list_view_text_font_size);
    }
}
