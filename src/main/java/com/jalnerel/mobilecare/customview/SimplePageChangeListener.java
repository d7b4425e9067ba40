package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;

/**
 * Every callback is empty; subclasses override only the ones they need.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }
}
