/*
 * Moves the promo card's width one step per frame and, when it reaches zero or maxExpandWidth,
 * flips promoExpanded and swaps the toggle arrow. One instance reposts itself on promoCard every
 * 16 ms, so it carries a whole opening or closing on its own.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.LayoutParamsUtil;

// Grows or shrinks the promo card by 50px per frame until it is fully open or closed
class ExpandAnimationRunnable implements Runnable {
    final ScanHomeFragment fragment;
    /**
     * Captured once in the constructor and changed in place each step; requestLayout is what makes
     * each new width take effect.
     */
    RelativeLayout.LayoutParams layoutParams;

    ExpandAnimationRunnable(ScanHomeFragment fragment) {
        this.fragment = fragment;
        layoutParams = (RelativeLayout.LayoutParams) LayoutParamsUtil.getLayoutParams(fragment.promoCard);
    }

    @Override
    public void run() {
        // promoExpanded still holds the state from before the animation, so true means shrink.
        // With maxExpandWidth 320, opening goes 0, 50, 100 up to 300, then clamps to 320 on the
        // seventh step and stops.
        if(fragment.promoExpanded) {
            layoutParams.width -= 50;
            if(layoutParams.width < 0) {
                layoutParams.width = 0;
            }
        } else {
            layoutParams.width += 50;
            if(layoutParams.width > fragment.maxExpandWidth) {
                layoutParams.width = fragment.maxExpandWidth;
            }
        }
        fragment.promoCard.requestLayout();
        if(layoutParams.width > 0 && layoutParams.width < fragment.maxExpandWidth) {
            fragment.promoCard.postDelayed(this, 16);
        } else {
            // The flag changes only here, at the end of the animation, never partway through.
            fragment.promoExpanded = !fragment.promoExpanded;
            if(fragment.promoExpanded) {
                Bitmap toggleIcon = BitmapUtil.rotateResource(R.drawable.arrow_right, 180);
                fragment.promoToggle.setImageBitmap(toggleIcon);
            } else {
                fragment.promoToggle.setImageResource(R.drawable.arrow_right);
            }
        }
    }
}
