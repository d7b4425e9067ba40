/*
 * Handles taps on a row's repair-status image. Under the activity's lock it flips the tagged
 * ScanItem's repair mark, swaps the image to match and recomputes the kill state.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.model.ScanItem;

class RepairToggleListener
    implements android.view.View.OnClickListener
{
    final ScanItemAdapter adapter;
    final ScanItemViewHolder holder;

    RepairToggleListener(ScanItemAdapter scanItemAdapter, ScanItemViewHolder viewHolder)
    {
        adapter = scanItemAdapter;
        holder = viewHolder;
    }

    public void onClick(View view)
    {
        synchronized(adapter.activity.lock)
        {
            // Taps are ignored while the activity is busy or killing.
            if(!adapter.activity.busy && !adapter.activity.killing)
            {
                // Marks the scan expired so the next ScanItemLoadTask rescans instead of reusing
                // the list.
                adapter.activity.scanExpired = true;
                // ScanItemAdapter.getView sets the item as the image's tag.
                ScanItem scanItem = (ScanItem)view.getTag();
                boolean needRepair;
                if(!scanItem.needRepair())
                    needRepair = true;
                else
                    needRepair = false;
                scanItem.setNeedRepair(needRepair);
                // The two image resources match those ScanItemAdapter uses, so toggled and freshly
                // drawn rows look the same.
                if(scanItem.needRepair())
                    holder.repairStatus.setImageResource(0x7f020106);
                else
                    holder.repairStatus.setImageResource(0x7f020105);
                adapter.activity.resetKillState();
            }
        }
    }
}
