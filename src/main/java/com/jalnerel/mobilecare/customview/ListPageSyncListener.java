package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

/**
 * A listener that synchronizes list scroll position with page position of an indicator.
 * 
 */
class ListPageSyncListener implements ViewPager.OnPageChangeListener {
    /** The host. */
    final FreeRockVerticalScrollPageIndicator indicator;

    /**
     * Construct a {@link ListPageSyncListener} with the specified indicator.
     * 
     * @param fvspi
     *            the indicator
     */
    ListPageSyncListener(FreeRockVerticalScrollPageIndicator fvspi) {
        this.indicator = fvspi;
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int arg0) { // empty
    }

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int fromPage, float toPageOffset, int offsetPixels) {
        // Shifts the list up by the page position times the indicator height. Example: page 2,
        // offset 0.5, height 100, top padding 10 gives newTop 260, so the list top is at -260. The
        // compound += truncates the float result to int.
        ListView lv = indicator.getListView();
        int newTop = indicator.getPaddingTop();
        newTop += (fromPage + toPageOffset) * (indicator.getHeight());
        int bottom = indicator.getBottom();
        int left = indicator.getPaddingLeft();
        int right = left + indicator.getWidth();
        lv.layout(left, -newTop, right, bottom);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int arg0) { // empty
    }
}
