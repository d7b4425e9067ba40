package com.jalnerel.mobilecare.customview;

/**
 * Told when a SidemenuView's menu opens or closes.
 */
public interface OnMenuStateChangeListener {
    void onMenuStateChanged(boolean opened);
}
