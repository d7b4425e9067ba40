package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.model.BlockCallHistory;
import com.jalnerel.mobilecare.util.DateUtil;

/**
 * Rows of BlockCallHistoryListActivity's histories: the number, and under it the name and the time.
 */
class BlockCallHistoryAdapter extends BaseAdapter {
    private final BlockCallHistoryListActivity activity;
    private final LayoutInflater inflater;

    BlockCallHistoryAdapter(BlockCallHistoryListActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return activity.histories.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BlockCallHistory history = activity.histories.get(position);
        String name = history.getDisplayName() == null ? "" : history.getDisplayName() + "  ";
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(history.getPhoneNumber());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(name + DateUtil.formatDate(history.getDate(), "yyyy-MM-dd HH:mm"));
        return convertView;
    }
}
