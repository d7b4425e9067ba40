package com.jalnerel.mobilecare.customview.lollipop;

import android.graphics.Canvas;

/**
 * The ripple drawn for a view: its colour, and the view content drawn with it.
 */
public interface RippleLayer {
    void drawForeground(Canvas canvas);

    void setRippleColor(int rippleColor);
}
