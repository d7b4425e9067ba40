/*
 * Turns RecyclerView scroll deltas into up or down callbacks for subclasses, ignoring deltas at or
 * below a threshold.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.support.v7.widget.RecyclerView;

abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener
{
    private int threshold;

    abstract void onScrollUp();

    abstract void onScrollDown();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        // The threshold starts at 0, so any non-zero dy counts; the test is strictly greater.
        boolean exceedsThreshold = Math.abs(dy) > threshold;

        if(exceedsThreshold)
        {
            // Positive dy means the list content moved toward its end, reported as a downward
            // scroll.
            if(dy > 0)
            {
                onScrollDown();
            }
            else
            {
                onScrollUp();
            }
        }
    }

    public void setThreshold(int scrollThreshold)
    {
        this.threshold = scrollThreshold;
    }
}
