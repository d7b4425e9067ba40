package com.jalnerel.mobilecare.customview;

/**
 * Scroller state change listener.
 * 
 */
public interface ScrollStateListener {

    /** Called when scrolling starts. */
    void onScrollStart();

    /** Called when scrolling ends. */
    void onScrollEnd();
}
