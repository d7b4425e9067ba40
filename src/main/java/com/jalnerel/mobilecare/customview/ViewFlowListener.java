/*
 * Tap listener that also receives scroll offsets and is handed a FreeRockViewFlow.
 */
package com.jalnerel.mobilecare.customview;

public interface ViewFlowListener extends ItemTapListener {
    void onScrolled(int h, int v, int oldh, int oldv);

    void setViewFlow(FreeRockViewFlow viewFlow);
}
