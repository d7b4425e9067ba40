/*
 * Indicator that receives scroll offsets and attaches to a FreeRockViewFlow.
 */
package com.jalnerel.mobilecare.customview;

public interface FreeRockFlowIndicator extends FreeRockViewFlow.ViewSwitchListener
{

    public void onScrolled(int h,int v,int oldh, int oldv);
    
    public void setViewFlow(FreeRockViewFlow view);
}
