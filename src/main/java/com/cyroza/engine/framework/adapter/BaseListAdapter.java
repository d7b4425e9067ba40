package com.cyroza.engine.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.framework.task.app.action.AppActionManager;
import com.cyroza.engine.security.content.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of scanned items; subclasses make and fill the rows, the holder of a row is kept as its
 * tag.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    public final Context context;
    public final List<AppInfo> items = new ArrayList<AppInfo>();
    public AppActionManager.ActionListener actionListener;
    public AVLScanResultCallback scanResultListener;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<AppInfo> data) {
        items.clear();
        items.addAll(data);
    }

    public void setScanCallback(AVLScanResultCallback callback) {
        scanResultListener = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseListHolder holder;
        if (convertView == null) {
            convertView = createItemView();
            holder = createItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseListHolder) convertView.getTag();
        }
        return bindItem(position, convertView, parent, holder);
    }

    protected abstract View createItemView();

    protected abstract View bindItem(int position, View convertView, ViewGroup parent, BaseListHolder holder);

    protected abstract BaseListHolder createItemHolder(View convertView);
}
