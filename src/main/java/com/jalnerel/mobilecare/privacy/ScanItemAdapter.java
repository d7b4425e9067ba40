/*
 * Lists the fragment's ignored scan items. Each row shows the item name and, except for junk files
 * and privacy records, its package name. Rows are recycled through an ItemViewHolder kept as the
 * view tag. The constructor also fills fragment.context, which IgnoreRemoveListener uses to open
 * ScanItemStore.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.util.AppEnv;

public class ScanItemAdapter extends BaseAdapter {

    final IgnoreListFragment fragment;

    public ScanItemAdapter(IgnoreListFragment fragment) {
        this.fragment = fragment;
        fragment.context = AppEnv.getContext();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getView reads the list without a null check, relying on
        // getCount having returned 0.
        return fragment.items == null ? 0 : fragment.items.size();
    }

    @Override
    public Object getItem(int position) {
        return fragment.items == null ? null : fragment.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // A recycled row already carries the holder that was set on it when it was first inflated.
        if(convertView != null) {
            holder = (ItemViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(AppEnv.getContext()).inflate(R.layout.view_ignored_item, parent, false);
            holder = new ItemViewHolder(this);
            holder.nameText = (TextView) convertView.findViewById(R.id.ti_item_name);
            holder.packageText = (TextView) convertView.findViewById(R.id.ti_item_package);
            convertView.setTag(holder);
        }

        BaseScanItem item = fragment.items.get(position);
        holder.nameText.setText(item.getItemName());
        // Junk files and privacy records have no package to show
        if("junkfile_enum".equals(item.getEnumType()) || "privacy_record_enum".equals(item.getEnumType())){
            holder.packageText.setVisibility(View.GONE);
        }else {
            // Visibility is set in both branches because a recycled row may have been hidden for a
            // previous item.
            holder.packageText.setVisibility(View.VISIBLE);
            holder.packageText.setText(item.getPackageName());
        }

        return convertView;
    }

}
