package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.model.BlackEntity;

/**
 * Rows of BlackListActivity's entities: the number, and under it the contact name.
 */
class BlackListAdapter extends BaseAdapter {
    private final BlackListActivity activity;
    private final LayoutInflater inflater;

    BlackListAdapter(BlackListActivity activity, Context context) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return activity.entities.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.entities.get(position);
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
        BlackEntity entity = activity.entities.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entity.getPhoneNumber());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(entity.getContactName());
        return convertView;
    }
}
