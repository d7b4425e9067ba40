/*
 * Touch listener on the popup's root view that dismisses the popup when a finger lifts above the
 * top of its content layout.
 */
package com.jalnerel.mobilecare.customview.lollipop;

import android.view.MotionEvent;
import android.view.View;

import com.jalnerel.mobilecare.R;

class OutsideTouchListener implements View.OnTouchListener
{
    final AddNumberPopup popup;

    OutsideTouchListener(AddNumberPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v,MotionEvent event)
    {
        // The content's top edge in root-view coordinates, which is the same space as
        // event.getY().
        int height = popup.rootView.findViewById(R.id.layout).getTop();
        int y = (int) event.getY();
        if(event.getAction() == MotionEvent.ACTION_UP)
        {
            if(y < height)
            {
                popup.dismiss();
            }
        }
        // Returns true for every event, so the root view consumes all touches, including those it
        // does not dismiss on.
        return true;
    }
}
