/*
 * Detects horizontal swipes on a ViewSwitcher and reports them to an OnGestureListener, leaving
 * the switching itself to the superclass. Both the intercept path and the touch path store the X
 * of ACTION_DOWN and compare it with the X of ACTION_UP. A move of more than 100 pixels to the
 * right calls toRight, one of more than 100 to the left calls toLeft, and anything smaller calls
 * neither.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

public class FreeRockViewSwitcher extends ViewSwitcher {

    /**
     * Told of a horizontal swipe: toRight when the finger moves right, toLeft when it moves left.
     */
    public interface OnGestureListener {
        void toLeft();

        void toRight();
    }

    private float downX;
    private float upX;
    private OnGestureListener listener;


	public FreeRockViewSwitcher(Context context) {
		super(context);
	}

	public FreeRockViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only down and up are read and moves are ignored, so only the net shift counts: down at
        // 300 and up at 180 gives 120 > 100, which calls toLeft.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            if (upX - downX > 100) {
                if(listener != null) {
					listener.toRight();
				}
            } else if (downX - upX > 100) {
                if(listener != null) {
					listener.toLeft();
				}
            }
        }
        // Whether to intercept is left to the superclass, so swipe detection never steals the
        // gesture by itself.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Claiming the down event keeps this view as the target of the gesture, so its
            // ACTION_UP reaches the branch below.
            return true;
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            // The threshold is strict and in raw pixels: a shift of exactly 100 fires nothing.
            if (upX - downX > 100) {
                if(listener != null) {
					listener.toRight();
				}
            } else if (downX - upX > 100) {
                if(listener != null) {
					listener.toLeft();
				}
            }
        }
        return super.onTouchEvent(event);
    }

    /**注册滑动监听*/
    public void setOnGestureListener(OnGestureListener listener){
        // Passing null stops reporting, since both paths check the listener first.
        this.listener=listener;
    }

}
