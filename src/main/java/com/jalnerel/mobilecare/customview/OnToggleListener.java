package com.jalnerel.mobilecare.customview;

/**
 * Asked before a FreeRockToggleButton toggles on a tap; returning false keeps its state.
 */
public interface OnToggleListener {
    boolean onToggle(boolean checked);
}
