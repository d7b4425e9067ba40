package com.jalnerel.mobilecare.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The pager's default adapter: one view a item, inflated from the layout the pager was given
 * (its pageSize) and bound by the pager's callback.
 */
class GridPagerAdapter extends BaseAdapter {
    final GridPager gridPager;

    GridPagerAdapter(GridPager gridPager) {
        this.gridPager = gridPager;
    }

    @Override
    public int getCount() {
        return gridPager.items.size();
    }

    @Override
    public Object getItem(int position) {
        return gridPager.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = gridPager.inflater.inflate(gridPager.pageSize, parent, false);
            gridPager.callback.bindView(view);
        }
        gridPager.callback.bindItemView(position, view);
        return view;
    }
}
