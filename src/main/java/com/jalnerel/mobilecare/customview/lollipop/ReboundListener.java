/*
 * Callback pair that ReboundScrollListener fires: start on an upward scroll, end on a downward
 * one.
 */
package com.jalnerel.mobilecare.customview.lollipop;

public interface ReboundListener
{
    public void onReboundStart();

    public void onReboundEnd();
}
