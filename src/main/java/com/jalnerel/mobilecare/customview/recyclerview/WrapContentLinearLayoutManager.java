/*
 * A LinearLayoutManager that sizes itself from its items, so the RecyclerView can wrap its
 * content. onMeasure fetches each item through measureChild. That method measures the item against
 * the parent's padding, adds its margins, writes the result into the shared measureCache and
 * recycles the view. Sizes add up along the orientation, and an EXACTLY spec then overrides the
 * result.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    /**
     * Reused buffer: [0] is width and [1] is height, both including margins, overwritten for each
     * child.
     */
    private int[] measureCache= new int[2];

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                          RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Every item the state holds is fetched and measured on each pass, so the cost grows with
        // item count (the recycler serves no position past the state's count, which is 0 before
        // the first layout). The cross size comes from the first item only, and with no items
        // the size is 0x0.
        for (int i = 0; i < state.getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i,
                    View.MeasureSpec.UNSPECIFIED), measureCache);
            if (getOrientation() == HORIZONTAL) {
                width = width + measureCache[0];
                if (i == 0) {
                    height = measureCache[1];
                }
            } else {
                height = height + measureCache[1];
                if (i == 0) {
                    width = measureCache[0];
                }
            }
        }

        // Only EXACTLY replaces the sum; AT_MOST and UNSPECIFIED keep it as is. Three 40px rows
        // under an AT_MOST height of 100 measure 120.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // getViewForPosition may create and bind a view for this position.
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // Combines the given spec, the manager's padding and the child's layout width into the
            // child's spec.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin
                    + p.topMargin;

            // Returns the measured view to the pool so the following layout pass can reuse it.
            recycler.recycleView(view);
        }
    }

}
