package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;

/** The rows of GameAppDeleteActivity's list: each app's icon, name and check box, tagged with its package. */
class AppSelectorAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final GameAppDeleteActivity activity;

    AppSelectorAdapter(Context context, GameAppDeleteActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.appItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.appItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_selector_layout_item, parent, false);
        }
        AppItem item = activity.appItems.get(position);
        ((ImageView) convertView.findViewById(R.id.label_icon)).setImageDrawable(item.icon);
        ((TextView) convertView.findViewById(R.id.label_text)).setText(item.title);
        ((CheckBox) convertView.findViewById(R.id.app_selector_item_check_box)).setChecked(item.checked);
        convertView.setTag(item.packageName);
        return convertView;
    }
}
