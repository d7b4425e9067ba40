package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

/**
 * JunkFileDetailActivity's rows: each file's name and path.
 */
class JunkFileAdapter extends BaseAdapter {
	final JunkFileDetailActivity activity;

	JunkFileAdapter(JunkFileDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.inflater.inflate(R.layout.junk_file_detail_item_layout, parent, false);
		}
		ScanItem item = activity.items.get(position);
		((TextView) convertView.findViewById(R.id.junk_item_name)).setText(item.getItemName());
		((TextView) convertView.findViewById(R.id.junk_item_package)).setText(item.getPackageName());
		return convertView;
	}
}
