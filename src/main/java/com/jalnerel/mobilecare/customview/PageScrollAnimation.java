package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Scrolls a ViewPager by one page: direction 0 towards the next page, 1 towards the previous one.
 * PageScrollEndListener settles the pager on that page at the end.
 */
class PageScrollAnimation extends Animation {
    private final ViewPager pager;
    private int direction;
    private int startX;

    PageScrollAnimation(ViewPager pager) {
        this.pager = pager;
    }

    void setDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        startX = pager.getScrollX();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int distance = pager.getWidth() + pager.getPageMargin();
        if (direction != 0) {
            distance = -distance;
        }
        pager.scrollTo(startX + (int) (distance * interpolatedTime), 0);
    }
}
