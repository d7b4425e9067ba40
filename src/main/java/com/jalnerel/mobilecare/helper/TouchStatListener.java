/*
 * Touch listener that records action 3 once per press and never consumes the event.
 * ProductPromotionHelper shares one instance across the gift container and its nested views.
 */
package com.jalnerel.mobilecare.helper;

import android.view.MotionEvent;
import android.view.View;

import com.jalnerel.mobilecare.statistic.InstallTracker;

class TouchStatListener implements View.OnTouchListener {

    private long lastDownTime = 0;

   final ProductPromotionHelper owner;

    TouchStatListener(ProductPromotionHelper productPromotionHelper) {
        super();
        this.owner = productPromotionHelper;
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long nowDownTime = event.getDownTime();
            // 同一次按下只统计一次
            if (lastDownTime != nowDownTime) {
                lastDownTime = nowDownTime;
                InstallTracker
                        .recordAction(3);
            }
        }
        // Returning false leaves the event unconsumed, so the views' own click handling still
        // runs.
        return false;
    }
}
