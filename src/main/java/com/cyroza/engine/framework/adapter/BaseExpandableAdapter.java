package com.cyroza.engine.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.framework.listener.ScanActionListener;
import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.security.content.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scan's threats in groups: the malicious apps (data key 0) and the risky ones (key 1). Only
 * non-empty groups are shown, malicious first. Group and child rows share one view type.
 */
public abstract class BaseExpandableAdapter extends BaseExpandableListAdapter implements ScanActionListener {
    public final Context context;
    public final List<AppInfo> maliciousApps = new ArrayList<AppInfo>();
    public final List<AppInfo> riskyApps = new ArrayList<AppInfo>();
    public final Map<Integer, List<AppInfo>> groupItems = new HashMap<Integer, List<AppInfo>>();
    public AppActionManager.ActionListener actionListener;
    public AVLScanResultCallback scanResultListener;

    public BaseExpandableAdapter(Context context) {
        this.context = context;
    }

    public void setData(Map data) {
        maliciousApps.clear();
        riskyApps.clear();
        groupItems.clear();
        if (data.get(0) != null) {
            maliciousApps.addAll((List<AppInfo>) data.get(0));
        }
        if (data.get(1) != null) {
            riskyApps.addAll((List<AppInfo>) data.get(1));
        }
        if (!maliciousApps.isEmpty()) {
            groupItems.put(groupItems.size(), maliciousApps);
        }
        if (!riskyApps.isEmpty()) {
            groupItems.put(groupItems.size(), riskyApps);
        }
    }

    public void setScanCallback(AVLScanResultCallback callback) {
        scanResultListener = callback;
    }

    @Override
    public int getGroupCount() {
        return groupItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<AppInfo> list = groupItems.get(groupPosition);
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupItems.get(groupPosition).get(childPosition);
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

    private View rowView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createItemView(parent);
            convertView.setTag(createItemHolder(convertView));
        }
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = rowView(convertView, parent);
        return bindGroupView(groupPosition, view, parent, (BaseExpandableHolder) view.getTag());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = rowView(convertView, parent);
        return bindChildView(groupPosition, childPosition, view, parent, (BaseExpandableHolder) view.getTag());
    }

    protected abstract View bindChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent, BaseExpandableHolder holder);

    protected abstract View bindGroupView(int groupPosition, View convertView, ViewGroup parent, BaseExpandableHolder holder);

    protected abstract View createItemView(ViewGroup parent);

    protected abstract BaseExpandableHolder createItemHolder(View convertView);
}
