/*
 * Adds two optional hooks to an AbsoluteLayout. After the normal measure, the measure listener
 * gets the sizes from the incoming MeasureSpecs. When a touch handler is set, it fully replaces
 * the layout's own interception and touch handling, and super is not called. Passing null to
 * either setter restores the default behaviour. Exceptions thrown while drawing are swallowed.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * AbsoluteLayout that reports the sizes it is offered to a listener. It can also hand all touch
 * handling to a FreeRockAbsoluteLayoutListener.
 */
public class FreeRockAbsoluteLayout extends AbsoluteLayout {

    /**
     * Told the width and height offered to the layout on each measure.
     */
    public interface OnMeasureListener {
        void onMeasureListener(int width, int height);
    }

    /**
     * Takes over touch interception and handling from the layout.
     */
    public interface FreeRockAbsoluteLayoutListener {
        boolean onInterceptTouchEvent(MotionEvent ev);

        boolean onTouchEvent(MotionEvent ev);
    }

    private FreeRockAbsoluteLayoutListener touchHandler;
    private OnMeasureListener measureListener;

    public void setOnMeasureListener(OnMeasureListener listener) {
        // null stops the callbacks.
        measureListener = listener;
    }

    public FreeRockAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FreeRockAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeRockAbsoluteLayout(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception from the normal draw is ignored, so the frame may be drawn only partly.
        try {
            super.onDraw(canvas);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are spec sizes, not measured sizes. An AT_MOST spec of 1080 reports 1080 even when
        // the content is smaller, and an UNSPECIFIED spec may report 0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (measureListener != null) {
            measureListener.onMeasureListener(width, height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a handler is set, its return value alone decides interception. Returning true here
        // takes the events away from the children.
        return touchHandler != null ? touchHandler.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchHandler != null ? touchHandler.onTouchEvent(ev) : super.onTouchEvent(ev);
    }

    public void setMotionEventListener(FreeRockAbsoluteLayoutListener handler) {
        // null hands touch handling back to AbsoluteLayout.
        touchHandler = handler;
    }
}
