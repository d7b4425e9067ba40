package com.jalnerel.mobilecare.customview;

import android.support.v4.view.ViewPager;

/**
 * Listens to a FreeRockViewPager's pages.
 */
public interface PagerListener extends ViewPager.OnPageChangeListener {
}
