package com.jalnerel.mobilecare.customview;

/**
 * Receives scroll updates and the FreeRockViewFlow it is attached to.
 */
public interface ViewFlowListener extends ItemTapListener {
    void onScrolled(int i, int i2, int i3, int i4);

    void setViewFlow(FreeRockViewFlow viewFlow);
}
