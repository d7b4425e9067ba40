/*
 * Makes a list view take its measured size from its indicator's content size, adding its own
 * padding.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.widget.ListView;

public class MeasuredListView extends ListView {
    final FreeRockVerticalScrollPageIndicator indicator;
    public MeasuredListView(FreeRockVerticalScrollPageIndicator fvspi, Context context) {
        super(context);
        this.indicator = fvspi;
    }

    /* (non-Javadoc)
     * @see android.widget.ListView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A content size of zero or less falls back to the current size; for example, a content
        // height of 300 with 8 pixels of top and bottom padding measures 316.
        setMeasuredDimension( indicator.contentWidth<=0 ? getWidth(): indicator.contentWidth+getPaddingLeft()+getPaddingRight(),
                              indicator.contentHeight<=0 ? getHeight():indicator.contentHeight+getPaddingTop()+getPaddingBottom());
    }


}
