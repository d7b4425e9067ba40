package com.jalnerel.mobilecare.customview;

import android.view.MotionEvent;

/**
 * Asked by FreeRockStickyLayout whether a downward drag may expand its header.
 */
public interface StickyTouchInterceptor {
    boolean canExpandHeader(MotionEvent event);
}
