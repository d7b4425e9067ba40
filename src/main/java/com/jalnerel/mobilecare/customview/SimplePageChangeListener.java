/*
 * Page-change listener whose three callbacks do nothing, so a subclass overrides only the ones it
 * needs.
 */
package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;

public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }
}
