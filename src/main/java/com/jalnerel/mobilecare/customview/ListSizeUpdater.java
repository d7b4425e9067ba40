package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Runs after a page view is laid out, and sizes the list to that view's measured height.
 */
class ListSizeUpdater implements Runnable {
    /** The host adapter. */
    final IndicatorListAdapter adapter;
    
    /** The page view. */
    final View view;

    /**
     * Construct a {@link ListSizeUpdater} for the specified view and adapter.
     * 
     * @param iListAdapter
     *            the adapter
     * @param view2
     *            the view
     */
    ListSizeUpdater(IndicatorListAdapter iListAdapter, View view2) {
        this.adapter = iListAdapter;
        this.view = view2;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        ListView lv = adapter.indicator.getListView();
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        // A list with no layout params yet gets new ones, which are set below.
        if(lp==null){
            lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                                    ViewGroup.LayoutParams.WRAP_CONTENT);            
        }
        // Content width is never less than the indicator's measured width. MeasuredListView reads
        // both contentWidth and contentHeight.
        adapter.indicator.contentWidth = Math.max(adapter.indicator.getMeasuredWidth(), view.getMeasuredWidth());
        adapter.indicator.contentHeight = view.getMeasuredHeight();
        lp.height = adapter.indicator.contentHeight;
        lp.width = ViewGroup.LayoutParams.FILL_PARENT;
        adapter.indicator.getListView().setLayoutParams(lp);
    }
}
