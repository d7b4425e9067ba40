package com.jalnerel.mobilecare.customview;

import android.view.View;

/**
 * Cross-fades a FreeRockFadePageIndicator's stacked pages with the pager: while page n scrolls
 * towards n + 1 by offset, page n shows at 1 - offset and page n + 1 at offset; the others are
 * hidden.
 */
class IndicatorPagerListener implements PagerListener {
    final FreeRockFadePageIndicator indicator;

    IndicatorPagerListener(FreeRockFadePageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            View page = indicator.getChildAt(i);
            float alpha = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            page.setAlpha(alpha);
            page.setVisibility(alpha > 0f ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0f, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
