/*
 * Shows or hides a ReboundImageView as a RecyclerView scrolls up or down, and reports each change
 * to an optional ReboundListener. Scroll events are also passed to an optional outer scroll
 * listener before the direction check in ScrollDirectionListener runs.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.support.v7.widget.RecyclerView;

class ReboundScrollListener extends ScrollDirectionListener
{
    private ReboundListener reboundListener;
    private RecyclerView.OnScrollListener scrollListener;
    final ReboundImageView imageView;

    ReboundScrollListener(ReboundImageView imageView)
    {
        this.imageView = imageView;
    }

    void setReboundListener(ReboundListener listener)
    {
        reboundListener = listener;
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener)
    {
        scrollListener = listener;
    }

    @Override
    public void onScrollUp()
    {
        // An upward scroll shows the image first, then notifies onReboundStart.
        this.imageView.show();
        if(reboundListener != null)
        {
            reboundListener.onReboundStart();
        }
    }

    @Override
    public void onScrollDown()
    {
        // A downward scroll hides the image, then notifies onReboundEnd.
        this.imageView.hide();
        if(reboundListener != null)
        {
            reboundListener.onReboundEnd();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        if(scrollListener != null)
        {
            scrollListener.onScrolled(recyclerView, dx, dy);
        }
        // The outer listener sees every scroll delta, including those below the threshold that
        // trigger no show or hide.
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
    {
        if(scrollListener != null)
        {
            scrollListener.onScrollStateChanged(recyclerView, newState);
        }
        // State changes are forwarded before the base handler runs.
        super.onScrollStateChanged(recyclerView, newState);
    }
}
