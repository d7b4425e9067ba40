/*
 * Overrides both startScroll overloads to use the host pager's scrollDuration, so every scroll
 * runs for the time set on the pager.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * scroller implementation that change the scrollDuration
 * 
 */
public class PagerScroller extends Scroller {
    public PagerScroller(FreeRockViewPager fvp, Context context, Interpolator interpolator) {
        super(context, interpolator);
        this.pager = fvp;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is ignored.
        super.startScroll(startX, startY, dx, dy, pager.scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use the Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, pager.scrollDuration);
    }

    /** The host pager. */
    final FreeRockViewPager pager;
}
