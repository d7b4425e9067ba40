package com.jalnerel.mobilecare.customview;

import android.view.MotionEvent;

/**
 * An interface for touch event listener.
 * 
 * 
 */
public interface TouchEventListener {
    /**
     * Called when touch event start.
     * 
     * @param event
     *            The motion event
     */
    boolean onTouchBegin(MotionEvent event);

    /**
     * Called when touch event end.
     * 
     * @param event
     *            The motion event
     */
    boolean onTouchEnd(MotionEvent event);
}
