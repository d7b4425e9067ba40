/*
 * Builds one child view per item of a BaseAdapter inside an absolute layout, and hands a single
 * pager listener to a FreeRockViewPager. setAdapter stores the adapter and rebuilds the children
 * at once. refreshPages can be called again whenever the adapter's data changes.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;

public class FreeRockFadePageIndicator extends AbsoluteLayout {

    private BaseAdapter adapter;

    /**
     * One listener per indicator, built with this view. setFreeRockViewPager gives this same
     * instance to whichever pager is passed.
     */
    PagerListener pagerListener = new IndicatorPagerListener(this);

    public FreeRockFadePageIndicator(Context context) {
        this(context, null);
    }

    public FreeRockFadePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeRockFadePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setFreeRockViewPager(FreeRockViewPager viewPager) {
        viewPager.setPagerListener(pagerListener);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        this.refreshPages();
    }


    public void refreshPages() {
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = null;
                boolean isAdd = true;
                // Child i is offered to getView for reuse, and only positions beyond the current
                // children get a newly added view. E.g. count 3 with 5 children: children 0 to 2
                // are reused, then 4 and 3 are removed.
                if (i < this.getChildCount()) {
                    child = this.getChildAt(i);
                    isAdd = false;
                }
                child = this.adapter.getView(i, child, this);
                LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 0, 0);
                if (isAdd) {
                    this.addView(child, p);
                }
            }
            // remove surplus pages from the end so the indices stay valid
            for (int j = this.getChildCount() - 1; j >= count; j--) {
                this.removeView(this.getChildAt(j));
            }
        }
    }


}
