package com.jalnerel.mobilecare.customview.lollipop;

import android.widget.ScrollView;

/**
 * Told each scroll of an ObservableScrollView, with the new and old scroll origins.
 */
public interface ScrollListener {
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY);
}
