package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnerel.mobilecare.util.UiCompat;

/**
 * A {@link BaseAdapter} that wraps the indicator's page adapter.
 * 
 */
class IndicatorListAdapter extends BaseAdapter {
    /** The host. */
    final FreeRockVerticalScrollPageIndicator indicator;

    /**
     * Construct a {@link IndicatorListAdapter} for the specified indicator.
     * 
     * @param fvspi
     *            the indicator host
     */
    IndicatorListAdapter(FreeRockVerticalScrollPageIndicator fvspi) {
        this.indicator = fvspi;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // With no page adapter the list is empty: count 0, item null, id 0.
        return indicator.pageAdapter == null ? 0 : indicator.pageAdapter.getCount();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int location) {
        return indicator.pageAdapter == null ? null : indicator.pageAdapter.getItem(location);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int location) {
        return indicator.pageAdapter == null ? 0 : indicator.pageAdapter.getItemId(location);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Without a page adapter, convertView is returned unchanged, which may be null.
        if (indicator.pageAdapter != null) {
            view = indicator.pageAdapter.getView(position, convertView, parent);
            // The flag is cleared before the listener is added. Only the first view built while
            // measurePending is set gets a one-shot layout listener, and the list is resized to
            // that view.
            if (indicator.measurePending) {
                indicator.measurePending = false;
                UiCompat.addOneShotLayoutListener(view, new ListSizeUpdater(this, view));
            }
        }
        return view;
    }
}
