package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.ListDataSource;

/**
 * Same loading and binding as the app selector callback, but for the single-instance activity and
 * its AppSingleInstanceItem rows.
 */
class AppSelectorSingleInstanceAdapterCallback implements ListDataSource {
	final AppSelectorSingleInstanceModeActivity activity;
	
	AppSelectorSingleInstanceAdapterCallback(AppSelectorSingleInstanceModeActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onLoadStart() {
		this.activity.loadingView.show();
	}

	@Override
	public void onLoadFinish() {
		activity.loadingView.hide();
		activity.onAppListLoaded();
	}

	@Override
	public void bindView(int position, View convertView) {
		AppSingleInstanceItem item = activity.appItems.get(position);
		bindItemView(convertView, item);
		// The tag is set after binding so onItemLoaded can find this row by key.
		convertView.setTag(item.key);
	}

	public void bindItemView(View convertView, AppSingleInstanceItem item) {
		ImageView icon = (ImageView) convertView
                .findViewById(R.id.label_icon);
        TextView lable = (TextView) convertView
                .findViewById(R.id.label_text);
        TextView memory = (TextView) convertView
                .findViewById(R.id.detail_text);
        // The default icon shows until the real one is loaded.
        if (item.icon != null) {
            icon.setImageDrawable(item.icon);
        } else {
            icon.setImageResource(R.drawable.icon_default);
        }
        lable.setText(item.title);
        AppSelectorSingleInstanceModeActivity.updateItemView(activity, convertView, item);
        activity.updateItemDetail(item, icon, lable, memory);
	}

	@Override
	public void onLoadCancel() {
		activity.onAppListLoadCancelled();
	}

	@Override
	public Object loadItem(int position) {
		// Returns the item only when its title or icon was missing and its scanItem could fill
		// them. Both fields are overwritten. Null tells the loader there is nothing to rebind.
		AppSingleInstanceItem item = activity.appItems.get(position);
        if (item.title == null || item.icon == null) {
            if (item.scanItem == null) {
                item = null;
            } else {
            	// 如果没有图标和title， 则获取图标和title, 然后返回
                item.icon = item.scanItem.extractDrawableIcon();
                item.title = item.scanItem.extractItemName();
            }
        } else {
            item = null;
        }
        return item;
	}

	@Override
	public void onItemLoaded(Object obj) {
		if (obj instanceof AppSingleInstanceItem) {
			AppSingleInstanceItem item = (AppSingleInstanceItem) obj;

            // A row recycled to another key no longer matches, so the loaded data is not drawn
            // there.
            View convertView = activity.listView.findViewWithTag(item.key);
            if (convertView != null) {
                bindItemView(convertView, item);
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.onAppItemClick(parent, view, position, id);
	}


	@Override
	public void onViewRecycled(View view) {
		
	}

}
