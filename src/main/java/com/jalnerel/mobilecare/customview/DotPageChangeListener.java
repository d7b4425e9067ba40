/*
 * Relays ViewPager page events to the owning pager's optional user listener; on selection it first
 * moves the dot indicator.
 */
package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;

class DotPageChangeListener implements ViewPager.OnPageChangeListener {
    final FreeRockDotViewPager pager;

    DotPageChangeListener(FreeRockDotViewPager dotViewPager) {
        this.pager = dotViewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // userPageListener is read on every event, so it may be set or cleared at any time.
        if (this.pager.userPageListener != null) {
            this.pager.userPageListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.pager.userPageListener != null) {
            this.pager.userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    /**
     * Example: selecting page 2 checks id 1002 in dotGroup, and the dot moves even when no user
     * listener is set.
     */
    @Override
    public void onPageSelected(int page) {
        // dot ids start at 1000
        this.pager.dotGroup.check(page + 1000);
        if (this.pager.userPageListener != null) {
            this.pager.userPageListener.onPageSelected(page);
        }
    }
}
