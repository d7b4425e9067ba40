package com.jalnerel.mobilecare.activity;

import android.view.ViewTreeObserver;

/**
 * Shows the widget-clean popup's content, with its ad if one was loaded, once the popup has been
 * laid out; it stops listening after the first layout.
 */
class WidgetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WidgetClearLoadAdActivity activity;

    WidgetLayoutListener(WidgetClearLoadAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.showAd();
    }
}
