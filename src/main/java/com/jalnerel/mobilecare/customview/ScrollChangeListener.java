package com.jalnerel.mobilecare.customview;

/**
 * Scroller position change listener.
 * 
 */
public interface ScrollChangeListener {
    /**
     * Called when scroll to new position.
     * 
     * @param dx
     *            new value of positive direct move
     * @param dy
     *            new value of positive vertical move
     */
    void onScrolled(int dx, int dy);
}
