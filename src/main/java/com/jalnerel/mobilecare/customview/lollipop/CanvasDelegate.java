package com.jalnerel.mobilecare.customview.lollipop;

import android.graphics.Canvas;

/**
 * A view whose own content RippleController draws over its background and ripple.
 */
public interface CanvasDelegate {
    void drawForeground(Canvas canvas);
}
