/*
 * Backs the scan result list: each group is a JunkItem category, and its child list holds the
 * items found for it. Rows are bound with view holders. Toggling a group or child keeps the
 * checkboxes, the fragment's scannedSize and the header's selected total in step and reports each
 * change to the fragment. The click listeners are shared by all rows and find their target through
 * view tags set on each bind. The group and child-area listeners stop reacting once the fragment's
 * cleaned flag is set.
 */
package com.jalnerel.mobilecare.privacy;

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

import java.util.ArrayList;
import java.util.List;

class ScanExpandableAdapter extends BaseExpandableAdapter {

    final ScanListFragment scanFragment;

    private LayoutInflater groupInflater = null;
    private LayoutInflater childInflater = null;

    /**
     * Parallel lists: children.get(i) holds the items of groups.get(i), so both must be added to
     * and removed from together.
     */
    ArrayList<JunkItem> groups;
    ArrayList<List<JunkItem>> children;

    /**
     * One instance of each listener serves every row; the row's tag tells it which group or item
     * was clicked.
     */
    View.OnClickListener groupCheckListener = new GroupCheckListener(this);

    View.OnClickListener groupExpandListener = new GroupExpandListener(this);

    View.OnClickListener childClickListener = new ChildClickListener(this);

    public ScanExpandableAdapter(ScanListFragment scanFragment) {

        this.scanFragment = scanFragment;

        this.groupInflater = (LayoutInflater) scanFragment.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.childInflater = (LayoutInflater) scanFragment.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        groups = new ArrayList<>();
        children = new ArrayList<>();

        // The fragment receives the same list objects the adapter reads, so any changes it makes
        // to them show after notifyDataSetChanged.
        scanFragment.onGroupsSorted(groups, children);
    }

    final void clearData() {
        // Clears in place rather than replacing the lists, so anyone holding them still sees the
        // same objects.
        if (groups != null)
            groups.clear();

        if (children != null)
            children.clear();
    }

    @Override
    public Object getChild(int groupPos, int childPos) {
        return children.get(groupPos).get(childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos) {
        // Ids are just positions, so with hasStableIds true an id follows a position, not an item,
        // when the lists change.
        return childPos;
    }

    @Override
    public Object getGroup(int groupPos) {
        return groups.get(groupPos);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPos) {
        return groupPos;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View view,
                             ViewGroup parent) {

        GroupViewHolder holder;

        if (view == null) {
            // Inflated with attachToRoot false so the list attaches the row itself.
            view = groupInflater.inflate(R.layout.scan_item_junkgroup, parent, false);

            holder = new GroupViewHolder(this);
            holder.checkArea = (ViewGroup) view.findViewById(R.id.group_check_area);
            holder.titleText = (TextView) view.findViewById(R.id.item_group_title);
            holder.sizeText = (TextView) view.findViewById(R.id.item_group_size);
            holder.checkIcon = view.findViewById(R.id.group_check_icon);
            holder.arrowIcon = (ImageView) view.findViewById(R.id.group_arrow_icon);
            holder.emptyIcon = (ImageView) view.findViewById(R.id.group_empty_icon);

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        if (isExpanded) {
            holder.arrowIcon.setImageResource(R.drawable.scan_up_arrow);
        } else {
            holder.arrowIcon.setImageResource(R.drawable.scan_down_arrow);
        }

        JunkItem group = groups.get(groupPos);
        // Maps the scan engine's group names to localized titles; any other name is shown as it
        // is.
        if ("Task".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("scan_type_memory_str"));
        else if ("Cache".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("scan_type_cache_str"));
        else if ("Privacy Record".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("scan_type_privacy_record"));
        else if ("Junk APK".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("app_manager_categroy_apk"));
        else if ("big_file_enum".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("junkfile_type_app_big_file_desc_str"));
        else if ("Junkfiles".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("scan_type_junkfiles_str"));
        else if ("Thumbnails".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("junkfile_type_thumbnail_file_str"));
        else if ("ResidualFiles".equals(group.name))
            holder.titleText.setText(scanFragment.getLocalString("junkfile_type_app_residual_file_str"));
        else
            holder.titleText.setText(group.name);

        // Tags are reset on every bind because a recycled row may now show another group. The area
        // toggles expansion and the icon toggles selection.
        holder.checkArea.setOnClickListener(groupExpandListener);
        holder.checkArea.setTag(groupPos);
        holder.checkIcon.setOnClickListener(groupCheckListener);
        holder.checkIcon.setTag(groupPos);

        // Returns null when the layout has no check icon, hence the null checks below.
        ImageView checkIcon = updateCheckIcon(view, group);

        // Empty groups hide the size and arrow with INVISIBLE, which keeps their layout space, and
        // show the empty marker instead.
        if (group.count > 0) {
            holder.sizeText.setText(SizeFormatter.formatSizeWithPrecision(
                    group.size, 1));
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.emptyIcon.setVisibility(View.GONE);

            if (checkIcon != null) {
                checkIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.sizeText.setVisibility(View.INVISIBLE);
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            holder.emptyIcon.setVisibility(View.VISIBLE);

            if (checkIcon != null) {
                checkIcon.setVisibility(View.INVISIBLE);
            }
        }

        return view;
    }

    @Override
    public View getRealChildView(int groupPos, int childPos, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

        ChildViewHolder holder;

        View view;
        if (convertView == null) {
            view = childInflater.inflate(R.layout.scan_item_junkchild, parent, false);

            holder = new ChildViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.item_child_icon);
            holder.nameText = (TextView) view.findViewById(R.id.item_group_title);
            holder.sizeText = (TextView) view.findViewById(R.id.item_group_size);
            holder.descText = (TextView) view.findViewById(R.id.item_child_desc);
            holder.checkArea = view.findViewById(R.id.child_check_area);
            holder.childCheckListener = new ChildCheckListener(scanFragment);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildViewHolder) view.getTag();
        }

        final JunkItem item = children.get(groupPos).get(childPos);

        if (item == null) {
            return view;
        }

        // A cached icon is reused. Otherwise the default icon shows while an IconLoadThread
        // fetches the real one and stores it on the item for later binds.
        if (item.icon != null) {
            holder.icon.setImageDrawable(item.icon);
        } else {
            holder.icon.setImageResource(R.drawable.list_junk_basic_icon);
            final ScanItem si = item.scanItem;
            if (si != null) {
                new IconLoadThread(scanFragment, si, item, childPos).start();
            }
        }

        holder.nameText.setText(item.path);

        // Formats once with no decimals to count the integer digits, then reformats so short
        // numbers gain precision: one digit gets two decimals, two digits one, three or more none.
        // For example, a number part of 7 is redone with two decimals and 45 with one.
        String[] sizeTexts = SizeFormatter.formatSizeParts(item.size, 0);

        int numLength = sizeTexts[0].length();
        if (numLength == 1) {
            sizeTexts = SizeFormatter.formatSizeParts(item.size, 2);

        } else if (numLength == 2) {
            sizeTexts = SizeFormatter.formatSizeParts(item.size, 1);
        }

        holder.sizeText.setText(sizeTexts[0] + sizeTexts[1]);

        // Only the empty string hides the description; a null description leaves the view visible.
        if (!"".equals(item.description)) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(item.description);

        } else {
            holder.descText.setVisibility(View.GONE);
        }

        holder.checkArea.setOnClickListener(childClickListener);
        // The child area's tag is the item itself, which ChildClickListener reads back.
        holder.checkArea.setTag(item);

        ImageView checkIcon = updateCheckIcon(view, item);

        // The row's own listener is repositioned on each bind because recycled rows change
        // position.
        holder.childCheckListener.setPosition(groupPos, childPos);
        if (checkIcon != null) {
            checkIcon.setOnClickListener(holder.childCheckListener);
        }

        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPos) {
        return children.get(groupPos).size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    final void toggleChild(View view, int groupPos, int childPos) {
        // Toggles that arrive while the lists are empty, such as after clearData, are ignored.
        if (groups.size() == 0 || children.size() == 0) {
            return;
        }

        JunkItem child = children.get(groupPos).get(childPos);
        JunkItem group = groups.get(groupPos);

        child.selected = !child.selected;

        updateCheckIcon(view, child);
        if (child.selected) {
            // Selecting adds the child's size. With children of 100 and 50 and only 100 selected,
            // selecting 50 raises the total by 50 and, since all are now selected, selects the
            // group too.
            scanFragment.scannedSize += child.size;

            boolean allChecked = true;
            for (JunkItem subChild : children.get(groupPos)) {
                if (!subChild.selected) {
                    allChecked = false;
                    break;
                }
            }

            if (allChecked) {
                group.selected = true;
                scanFragment.onItemChecked(group, true);
            } else {
                // A partly selected group is unselected here without an onItemChecked call.
                group.selected = false;
            }

            scanFragment.onItemTypeAction(group.name, child);

            notifyDataSetChanged();
        } else {
            // Unselecting any child unselects its group, which handleItemClick relies on when it
            // subtracts every child's size.
            group.selected = false;
            scanFragment.scannedSize -= child.size;

            scanFragment.onItemChecked(group, false);

            scanFragment.onItemTypeAction(group.name, child);

            notifyDataSetChanged();
        }

        updateSelectedText();
    }

    void handleItemClick(View v, JunkItem group) {

        // The tag is the group position set in getGroupView.
        int groupPos = (Integer) v.getTag();

        group.selected = !group.selected;

        updateCheckIcon(v, group);

        if (group.selected) {
            scanFragment.onItemChecked(group, true);

            // Only children not yet selected are added, so no size is counted twice. With children
            // of 30 and 20, only 30 selected and a total of 30, the total ends at 50.
            for (JunkItem child : children.get(groupPos)) {
                if (!child.selected) {
                    scanFragment.scannedSize += child.size;
                    child.selected = true;
                }
            }

            notifyDataSetChanged();

        } else {
            scanFragment.onItemChecked(group, false);

            // Subtracts every child's size, which matches what was added because a selected group
            // has all its children selected. In the example above, the total drops from 50 to 0.
            for (JunkItem child : children.get(groupPos)) {

                scanFragment.scannedSize -= child.size;
                child.selected = false;
            }

            notifyDataSetChanged();
        }

        scanFragment.onItemDetail(group);

        updateSelectedText();
    }

    public void updateSelectedText() {
        // formatSize returns the number and the unit as separate parts, which are joined here
        // after the localized label.
        String size[] = scanFragment.formatSize(scanFragment.getScannedSize());
        scanFragment.headerText.setText(scanFragment
                .getLocalString("selected_str") + " " + size[0] + size[1]);
    }

    final ImageView updateCheckIcon(View view, JunkItem item) {
        // Group and child rows are both searched for the same id, group_check_icon.
        ImageView checkIcon = view.findViewById(R.id.group_check_icon);

        if (checkIcon == null) {
            return null;
        }

        if (item.selected) {
            checkIcon.setImageResource(R.drawable.junk_item_checked);
        } else {
            checkIcon.setImageResource(R.drawable.junk_item_uncheck);
        }

        return checkIcon;
    }
}
