package com.jalnerel.mobilecare.clean.scan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.BaseExpandableAdapter;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.util.Collections;
import java.util.List;

/**
 * The clean result list of clean/scan/ui/BaseCleanResultFragment: a group is a scan category (a
 * ScanItem whose enum type is the category and whose children are its items), a row one item. An
 * item is selected while it needs repair; a group is selected while all its items are.
 */
public class ResultAdapter extends BaseExpandableAdapter {

    /** Receives the taps on the list's groups and rows. */
    public interface AdapterListener {
        void onGroupClick(View view, ScanItem resultItem, int groupPosition);

        void onGroupExpand(int position);

        void onChildClick(int groupPosition, int childPosition, String category);

        void onChildCheck(int[] positions, View view, String category);
    }

    public static class GroupViewHolder {
        public ImageView arrowIcon;
        TextView titleText;
        TextView sizeText;
        ImageView checkIcon;
    }

    private final LayoutInflater inflater;
    private final List<ScanItem> groups;
    private final AdapterListener listener;

    public ResultAdapter(Context context, List<ScanItem> groups, AdapterListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.listener = listener;
    }

    /** The junk file scan's categories whose files may still be wanted. */
    public boolean isDeepScanCategory(String category) {
        return "big_file_enum".equals(category) || "ResidualFiles".equals(category)
                || "Thumbnails".equals(category);
    }

    /** Selects or clears the group with all its items; returns the change of the selected size. */
    public long toggleGroup(View view, ScanItem group, int groupPosition) {
        boolean checked = !group.needRepair();
        group.setNeedRepair(checked);
        long change = 0;
        for (ScanItem item : children(groupPosition)) {
            if (item.needRepair() != checked) {
                item.setNeedRepair(checked);
                change += checked ? item.getSize() : -item.getSize();
            }
        }
        notifyDataSetChanged();
        return change;
    }

    public ScanItem getScanItem(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition);
    }

    /** Selects or clears one item; its group is selected once all its items are. */
    public void toggleScanItem(int[] positions, View view) {
        ScanItem item = getChild(positions[0], positions[1]);
        item.setNeedRepair(!item.needRepair());
        boolean all = true;
        for (ScanItem one : children(positions[0])) {
            all &= one.needRepair();
        }
        groups.get(positions[0]).setNeedRepair(all);
        notifyDataSetChanged();
    }

    /** Takes the item off the list; returns the size that leaves the selection. */
    public long ignoreScanItem(int groupPosition, int childPosition) {
        ScanItem item = children(groupPosition).remove(childPosition);
        notifyDataSetChanged();
        return item.needRepair() ? item.getSize() : 0;
    }

    public GroupViewHolder getGroupViewHolder(View view) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        if (holder == null) {
            holder = new GroupViewHolder();
            holder.titleText = view.findViewById(R.id.item_group_title);
            holder.sizeText = view.findViewById(R.id.item_group_size);
            holder.checkIcon = view.findViewById(R.id.group_check_icon);
            holder.arrowIcon = view.findViewById(R.id.group_arrow_icon);
            view.setTag(holder);
        }
        return holder;
    }

    /** Shows the group in a group row or in the list's pinned header. */
    public void bindGroupHeader(View view, final int groupPosition, GroupViewHolder holder) {
        final ScanItem group = groups.get(groupPosition);
        holder.titleText.setText(group.getItemName());
        holder.sizeText.setText(SizeFormatter.formatSizeWithPrecision(group.getTotalSize(), 1));
        holder.checkIcon.setImageResource(group.needRepair() ? R.drawable.junk_item_checked : R.drawable.junk_item_uncheck);
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupClick(v, group, groupPosition);
            }
        });
        view.findViewById(R.id.group_check_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupExpand(groupPosition);
            }
        });
    }

    private List<ScanItem> children(int groupPosition) {
        List<ScanItem> items = groups.get(groupPosition).getChildren();
        return items != null ? items : Collections.<ScanItem>emptyList();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildCount();
    }

    @Override
    public ScanItem getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ScanItem getChild(int groupPosition, int childPosition) {
        return children(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.scan_item_junkgroup, parent, false);
        GroupViewHolder holder = getGroupViewHolder(view);
        holder.arrowIcon.setImageResource(isExpanded ? R.drawable.scan_up_arrow : R.drawable.scan_down_arrow);
        bindGroupHeader(view, groupPosition, holder);
        return view;
    }

    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
        final View view = convertView != null ? convertView : inflater.inflate(R.layout.scan_item_junkchild, parent, false);
        ScanItem item = getChild(groupPosition, childPosition);
        final String category = groups.get(groupPosition).getEnumType();
        ((TextView) view.findViewById(R.id.item_group_title)).setText(item.getItemName());
        ((TextView) view.findViewById(R.id.item_group_size)).setText(SizeFormatter.formatSizeWithPrecision(item.getSize(), 1));
        ImageView checkIcon = view.findViewById(R.id.group_check_icon);
        checkIcon.setImageResource(item.needRepair() ? R.drawable.junk_item_checked : R.drawable.junk_item_uncheck);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildCheck(new int[] {groupPosition, childPosition}, v, category);
            }
        });
        view.findViewById(R.id.child_check_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildClick(groupPosition, childPosition, category);
            }
        });
        return view;
    }
}
