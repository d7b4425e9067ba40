package com.jalnerel.mobilecare.customview.lollipop;

import android.widget.ScrollView;

/**
 * Shows the image when its scroll view moves up and hides it when it moves down, once a move
 * passes the threshold, telling the rebound callback and passing each scroll on.
 */
class ScrollViewHandler implements ScrollListener {
    final ReboundImageView imageView;
    private ReboundListener scrollCallback;
    private ScrollListener scrollListener;
    private int threshold;

    ScrollViewHandler(ReboundImageView imageView) {
        this.imageView = imageView;
    }

    void setScrollCallback(ReboundListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    void setScrollThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        int dy = y - oldY;
        if (Math.abs(dy) > threshold) {
            if (dy > 0) {
                imageView.hide();
                if (scrollCallback != null) {
                    scrollCallback.onReboundEnd();
                }
            } else {
                imageView.show();
                if (scrollCallback != null) {
                    scrollCallback.onReboundStart();
                }
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(scrollView, x, y, oldX, oldY);
        }
    }
}
