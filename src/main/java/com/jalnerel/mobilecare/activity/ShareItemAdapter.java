/*
 * Rows of the share list, each showing an item's icon and name. An item that is not yet
 * initialized gets a placeholder icon while ShareItemLoader loads it asynchronously, and
 * ShareIconLoadCallback refreshes the list when the load ends.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.ViewHolder;
import com.jalnerel.mobilecare.helper.ShareItemLoader;
import com.jalnerel.mobilecare.model.ShareItem;

/**
 * List adapter over activity.selectedItems; views are recycled with a ViewHolder kept in the view tag.
 */
class ShareItemAdapter extends BaseAdapter {
    final ShareTextActivity activity;
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;

    public ShareItemAdapter(ShareTextActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activity.selectedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.selectedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when selectedItems changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given; a recycled row already
        // carries its ViewHolder in the tag, so no lookups are repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2130903269, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final ShareItem item = activity.selectedItems.get(position);
        // The icon view is tagged with the package name so ShareIconLoadCallback can find this row
        // with findViewWithTag when the load ends.
        if(!item.isInit()) {
            holder.icon.setImageResource(2130837523);
            holder.icon.setTag(item.getPackageName());
            new ShareItemLoader().loadItemAsync(item, new ShareIconLoadCallback(this));
        } else {
            holder.icon.setImageDrawable(item.getIcon());
        }

        holder.nameView.setText(item.getName());

        holder.icon.setImageDrawable(item.getIcon());
        holder.nameView.setText(item.getName());

        return convertView;
    }

}
