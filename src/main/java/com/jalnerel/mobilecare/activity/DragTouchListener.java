/*
 * Forwards touch events from whatever view this listener is attached to into one
 * FreeRockDragImageView, so that drag view handles the gesture.
 */
package com.jalnerel.mobilecare.activity;

import android.view.MotionEvent;
import android.view.View;

import com.jalnerel.mobilecare.customview.FreeRockDragImageView;

class DragTouchListener implements View.OnTouchListener {
    final SeeImageActivity activity;
    final FreeRockDragImageView view;

    DragTouchListener(SeeImageActivity activity, FreeRockDragImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The drag view's result is returned as is, so Android treats the touch as consumed only
        // when the drag view consumed it.
        return view.onTouchEvent(event);
    }
}
