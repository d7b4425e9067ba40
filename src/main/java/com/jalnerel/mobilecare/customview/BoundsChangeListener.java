package com.jalnerel.mobilecare.customview;

/**
 * An interface that is called when {@link android.view.View} bounds changed.
 * 
 * 
 */
public interface BoundsChangeListener {

    /**
     * Called when {@code View} bound changed.
     * 
     * @param left
     *            the left bound
     * @param top
     *            the top bound
     * @param right
     *            the right bound
     * @param bottom
     *            the bottom bound
     */
    void onBoundsChanged(int left, int top, int right, int bottom);
}
