/*
 * Recycler adapter for the security zone item list: it inflates zone_action_item rows, fills them
 * from ZoneItemInfo, and turns row clicks into dismissItemList calls on the activity.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;

class ZoneItemAdapter extends BaseRecyclerAdapter<ZoneItemInfo, ZoneItemActionViewHolder> {
    final SecurityZoneActivity activity;

    public ZoneItemAdapter(SecurityZoneActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public ZoneItemActionViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        View root = layoutInflater.inflate(R.layout.zone_action_item, parent, false);
        return new ZoneItemActionViewHolder(root, this);
    }

    @Override
    public void bindItem(ZoneItemActionViewHolder holder, int position, ZoneItemInfo item) {
        // Only the last row shows its divider. For example, with 4 items, position 3 gets VISIBLE
        // and positions 0 to 2 get GONE.
        if(position == getItemCount() - 1) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        holder.iconView.setImageResource(item.iconRes);
        holder.titleView.setText(item.title);
        holder.summaryView.setText(item.summary);
        holder.actionButton.setText(item.buttonText);
    }

    @Override
    public void onItemViewClick(View view, int position) {
        // Clicks are ignored while autoFixing is true; ZoneProgressRunnable sets it back to false
        // once its progress passes 100.
        if(activity.autoFixing) {
            return;
        }

        // A divider click dismisses the list with no item, and any other click passes the row's
        // item.
        if(view.getId() == R.id.divider) {
            activity.dismissItemList(null);
        } else {
            activity.dismissItemList(getItem(position));
        }
    }
}
