package com.jalnerel.mobilecare.customview;

/**
 * An interface that is called when new selected Indicator
 * 
 */
public interface OnIndexSelectedListener {
    /**
     * Called when index is selected.
     * 
     * @param index
     *            The indicator position
     */
    void onIndexSelected(int index);
}
