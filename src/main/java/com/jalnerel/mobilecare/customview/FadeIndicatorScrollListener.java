/*
 * Fades and shifts the indicator's children as the bounds change. Child i stands for offset i
 * times page and takes an alpha from its distance to xOrY; a child at alpha 70 or less is hidden
 * rather than faded. Each child is also moved horizontally by its distance divided by twice level.
 */
package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.widget.AbsoluteLayout;

import com.jalnerel.mobilecare.util.LayoutParamsUtil;

class FadeIndicatorScrollListener implements BoundsChangeListener {
    final FreeRockFadePageIndicator indicator;

    FadeIndicatorScrollListener(FreeRockFadePageIndicator freeRockFadePageIndicator) {
        this.indicator = freeRockFadePageIndicator;
    }

    @Override
    public void onBoundsChanged(int xOrY, int yX, int page, int level) {
        int offset = 0;
        for (int i = 0; i < this.indicator.getChildCount(); i++) {
            View v = this.indicator.getChildAt(i);
            int alpha;
            // fully opaque on the current page, fading with the distance to it
            if (xOrY == offset) {
                alpha = 255;
            } else if (xOrY + page <= offset || xOrY >= offset + page) {
                alpha = 0;
            } else {
                // Example: page 400 and xOrY 100 give child 0 an alpha of 255 - 25500/400 = 192,
                // and child 1 (offset 400) 255 - 191 = 64, so child 1 is hidden. With page 0 this
                // branch is never reached.
                alpha = 255 - (Math.abs(xOrY - offset) * 255) / page;
            }
            if (alpha <= 70) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
                LayoutParamsUtil.setAlpha(v, alpha);
            }
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
            // level must be non-zero; with level 2, child 1 gets x = (400 - 100) / 4 = 75.
            lp.x = (offset - xOrY) / (level * 2);
            v.setLayoutParams(lp);
            offset += page;
        }
    }
}
