/*
 * Horizontal scroll view that, after normal measuring, passes the sizes carried by the parent's
 * width and height measure specs to an optional listener typed by FreeRockAbsoluteLayout's
 * callback interface.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    private FreeRockAbsoluteLayout.OnMeasureListener measureListener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sizes are read from the incoming specs rather than the measured result, so the listener
        // sees the bounds offered by the parent; an UNSPECIFIED spec may report 0.
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);

        if (null != measureListener) {
            measureListener.onMeasureListener(w, h);
        }

    }
}
