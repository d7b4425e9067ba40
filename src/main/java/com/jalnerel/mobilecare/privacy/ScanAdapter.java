/*
 * Binds the payment guard scan items to row views in the scan list. Holders are created from the
 * item_scan layout. Each bind sets the item's title, an icon picked by its id, and a status
 * display picked by its status code. ScanTask changes these same items and calls
 * notifyDataSetChanged, so each rebind shows the latest status.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.helper.PapScanItem;

import java.util.List;

class ScanAdapter extends BaseRecyclerAdapter {

    final PaymentGuardScanFragment owner;

    ScanAdapter(PaymentGuardScanFragment owner, Context context, List items) {
        super(context, items);
        this.owner = owner;
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, Object item) {
        // The list is taken to hold PapScanItem and the holders to be ScanItemHolder; anything
        // else throws ClassCastException here.
        bindHolder((ScanItemHolder) holder, position, (PapScanItem) item);
    }

    @Override
    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createHolder(parent, viewType, inflater);
    }

    public ScanItemHolder createHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.item_scan, parent, false);
        // Passes the owner fragment's adapter, which is this adapter once onViewCreated has
        // assigned it.
        return new ScanItemHolder(itemView, owner.adapter);
    }

    public void bindHolder(ScanItemHolder holder, int position, PapScanItem item) {
        holder.titleView.setText(item.key);

        // Ids outside 1 to 4 leave the icon as the layout or the recycled row had it.
        switch(item.id) {
            case 1:
                holder.iconView.setImageResource(R.drawable.icon_scan_app);
                break;
            case 2:
                holder.iconView.setImageResource(R.drawable.icon_scan_web);
                break;
            case 3:
                holder.iconView.setImageResource(R.drawable.icon_scan_email);
                break;
            case 4:
                holder.iconView.setImageResource(R.drawable.icon_scan_sms);
                break;
        }

        // Status 0 shows neither indicator, 1 a spinner, 2 an ok icon, and any other value a
        // warning icon.
        switch (item.status) {
            case 0:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.statusIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.icon_scan_ok);
                break;
            default:
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setImageResource(R.drawable.icon_scan_warning);
                break;
        }
    }
}
