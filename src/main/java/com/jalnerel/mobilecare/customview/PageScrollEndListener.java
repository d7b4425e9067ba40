package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;

/**
 * Moves the pager to the page its scroll animation went to: type 0 the next, 1 the previous.
 */
class PageScrollEndListener implements Animation.AnimationListener {
    final FreeRockDotViewPager dotViewPager;
    final int type;

    PageScrollEndListener(FreeRockDotViewPager dotViewPager, int type) {
        this.dotViewPager = dotViewPager;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViewPager pager = dotViewPager.getViewPager();
        pager.setCurrentItem(pager.getCurrentItem() + (type == 0 ? 1 : -1), false);
    }
}
