/*
 * Click handler that a RippleController hands to ClickRunnable. It calls the controller's own
 * listener when one is set. Otherwise it passes the click up the view tree to an enclosing
 * AdapterView or the nearest clickable ancestor.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Adapter;
import android.widget.AdapterView;

class RippleClickListener implements View.OnClickListener
{
    final RippleController ripple;

    RippleClickListener(RippleController ripple)
    {
        this.ripple = ripple;
    }

    @Override
    public void onClick(View v)
    {
        // With no listener, the click belongs to a container, such as a list row.
        if(ripple.clickListener == null)
        {
            fireAdapterItemClick(v);
        }
        else
        {
            // Accessibility event and click sound are sent only on this path; forwarded clicks get
            // them from the ancestor's own handling.
            v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            v.playSoundEffect(SoundEffectConstants.CLICK);
            try
            {
                // Exceptions from the listener are caught and printed, so they do not escape the
                // touch or animation callback that runs this.
                ripple.clickListener.onClick(v);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void fireAdapterItemClick(View clickedView)
    {
        // Walks up one parent at a time until an AdapterView, a clickable View ancestor or a
        // non-View parent ends the loop.
        View clickableView = clickedView;
        while(true)
        {
            ViewParent parent = clickableView.getParent();
            if(parent instanceof AdapterView)
            {
                AdapterView adapterView = (AdapterView) parent;

                // The position uses the originally clicked view, not the current ancestor.
                int pos = adapterView.getPositionForView(clickedView);
                Adapter adapter = adapterView.getAdapter();
                // Item id falls back to 0 when the AdapterView has no adapter.
                long itemId = (adapter != null) ? adapter.getItemId(pos) : 0;

                // A view the AdapterView cannot place yields INVALID_POSITION, and no item click
                // fires.
                if(pos != AdapterView.INVALID_POSITION)
                {
                    adapterView.performItemClick(clickedView, pos, itemId);
                }

                break;
            }
            else if(parent instanceof View)
            {
                clickableView = (View) parent;

                // The first clickable ancestor takes the click and the walk stops; non-clickable
                // ancestors are passed over.
                if(clickableView.isClickable())
                {
                    clickableView.performClick();
                    break;
                }
            }
            else
            {
                // A non-View parent marks the top of the hierarchy, so the click is dropped.
                break;
            }
        }
    }
}
