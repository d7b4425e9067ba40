/*
 * Feeds the black/white list activity's entries into a list view, reading the activity's items
 * list and checkable flag on every call, so the adapter keeps no copy of the data. Each row shows
 * the phone number, and the contact name only when one is set. Each row also has a checkbox whose
 * click listener flips the entry's choice flag and asks the activity to refresh.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ViewHolder;
import com.jalnerel.mobilecare.model.BlackWhiteList;

class BlackWhiteListAdapter extends BaseAdapter {
    final BlackWhiteListActivity activity;
    private LayoutInflater inflater;

    public BlackWhiteListAdapter(BlackWhiteListActivity blackWhiteListActivity,
            Context context) {
        this.activity = blackWhiteListActivity;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return activity.items.size();
    }

    public Object getItem(int position) {
        return activity.items.get(position);
    }

    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder in the tag, so findViewById runs only when a row
        // is first inflated.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.list_item_black, parent,false);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_view);
            viewHolder.detailView = (TextView) convertView.findViewById(R.id.detail_view);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(android.R.id.toggle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BlackWhiteList bwi = activity.items.get(position);
        viewHolder.nameView.setText(bwi.getPhoneNumber());
        String contactName = bwi.getContactName();
        // A null or empty name hides the detail line with GONE, so the row shrinks to the number
        // alone instead of keeping a blank gap.
        if (!TextUtils.isEmpty(contactName)) {
            viewHolder.detailView.setText(contactName);
            viewHolder.detailView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.detailView.setVisibility(View.GONE);
        }
        if(activity.checkable) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The checked state and listener are reset on every bind because a recycled checkbox would
        // otherwise show the previous row's state and toggle that row's entry.
        viewHolder.checkBox.setChecked(bwi.isChoice());
        viewHolder.checkBox.setOnClickListener(new BlackWhiteListItemClickListener(this, bwi));
        return convertView;
    }
}
