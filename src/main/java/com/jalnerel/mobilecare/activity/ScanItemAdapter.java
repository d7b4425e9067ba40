/*
 * List adapter over TaskKillerActivity's scan items. Each row shows an icon, a name, a formatted
 * size and a repair-status toggle. Items without package info show a placeholder icon and the
 * package name while resourceHelper loads them. An AdapterRefreshListener then redraws the list.
 * Rows are tagged with the package name for PackageRemovedReceiver2, and the status image is
 * tagged with the item for RepairToggleListener.
 */
package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.util.Vector;

class ScanItemAdapter extends BaseAdapter
{
    final TaskKillerActivity activity;
    private Vector<ScanItem> items;

    public ScanItemAdapter(TaskKillerActivity killerActivity, Vector scanItems)
    {
        items = new Vector<ScanItem>();
        activity = killerActivity;
        // The list passed in is kept by reference, so changes made by the activity show after
        // notifyDataSetChanged.
        items = scanItems;
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        // The position doubles as the id.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int pos, View convertView, ViewGroup parent)
    {
        final ScanItemViewHolder holder;
        if(convertView == null)
            convertView = activity.layoutInflater.inflate(0x7f0300f3, null);
        convertView.setVisibility(View.VISIBLE);
        // A new holder is built and looked up on every call, recycled views included; it is not
        // stored on the view.
        holder = new ScanItemViewHolder(activity);
        holder.icon = (ImageView)convertView.findViewById(R.id.task_item_icon);
        holder.title = (TextView)convertView.findViewById(R.id.task_item_title);
        holder.size = (TextView)convertView.findViewById(R.id.task_item_size);
        holder.repairStatus = (ImageView)convertView.findViewById(R.id.task_item_status);
        // With a null or empty list, the row is returned without binding.
        if(items != null && items.size() != 0 && pos <= items.size())
        {
            ScanItem item = items.get(pos);
            if(item.getPackageInfo() == null)
            {
                holder.icon.setImageResource(0x7f020013);
                holder.title.setText(item.getPackageName());
                activity.resourceHelper.loadItemAsync(item, new AdapterRefreshListener(this));
            } else
            {
                holder.icon.setImageBitmap(item.getIcon());
                holder.title.setText(item.getItemName());
            }
            // A first pass with argument 0 yields the number and unit parts. If the number part
            // has 1 character, the size is reformatted with argument 2. If it has 2, with 1.
            // Longer keeps 0.
            String sizeParts[] = SizeFormatter.formatSizeParts(item.getSize(), 0);
            int numberLength = sizeParts[0].length();
            if(numberLength == 1)
                sizeParts = SizeFormatter.formatSizeParts(item.getSize(), 2);
            else
            if(numberLength == 2)
                sizeParts = SizeFormatter.formatSizeParts(item.getSize(), 1);
            // Number and unit are joined with no space.
            holder.size.setText((new StringBuilder()).append(sizeParts[0]).append(sizeParts[1]).toString());
            if(item.needRepair())
                holder.repairStatus.setImageResource(0x7f020106);
            else
                holder.repairStatus.setImageResource(0x7f020105);
            // Filtered items get no toggle, so they cannot be marked by tapping.
            if(activity.isFiltered(item))
            {
                holder.repairStatus.setVisibility(View.GONE);
            } else
            {
                holder.repairStatus.setVisibility(View.VISIBLE);
                holder.repairStatus.setTag(item);
                holder.repairStatus.setOnClickListener(new RepairToggleListener(this, holder));
            }
            // The tag lets PackageRemovedReceiver2 find this row with findViewWithTag.
            convertView.setTag(item.getPackageName());
        }
        return convertView;
    }
}
