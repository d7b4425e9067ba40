/*
 * Records on each move event whether the scroll view is at its top, and returns false so the view
 * still scrolls normally.
 */
package com.jalnerel.mobilecare.helper;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final PromotionAdController owner;

    ScrollTouchListener(PromotionAdController owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            owner.scrolledToTop = v.getScrollY() <= 0;
        }
        return false;
    }
}
