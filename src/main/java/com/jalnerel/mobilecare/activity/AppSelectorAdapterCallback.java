/*
 * Feeds the app selector's grid loader. The selector's app list is loaded before the loader shows,
 * and the loader is hidden before onAppsLoaded runs. getItem fills in a missing icon and title
 * from the item's scan item. onItemLoaded finds the visible row by its package-name tag and
 * rebinds it. Binding of a row is shared between the position-based and item-based paths.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.GridCallback;

class AppSelectorAdapterCallback implements GridCallback {
	final AppSelectorActivity activity;
	
	AppSelectorAdapterCallback(AppSelectorActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onPrepareLoad() {
		activity.loadApps();
	}

	@Override
	public void onLoadStart() {
		this.activity.loaderHelper.show();
	}

	@Override
	public void onLoadEnd() {
		activity.loaderHelper.hide();
		activity.onAppsLoaded();
	}

	@Override
	public void bindView(View view) {
	}

	@Override
	public void bindItemView(int position, View convertView) {
		AppItem item = activity.appItems.get(position);
		bindItemView(convertView, item);
		// The package name is the view's tag so onItemLoaded can find the row again after loading.
		convertView.setTag(item.packageName);
	}

	/**
	 * The activity adds its own check state and extra details after the icon and title are set.
	 */
	public void bindItemView(View convertView, AppItem item) {
		ImageView icon = (ImageView) convertView
                .findViewById(R.id.label_icon);
        TextView lable = (TextView) convertView
                .findViewById(R.id.label_text);
        TextView memory = (TextView) convertView
                .findViewById(R.id.detail_text);
        // A row whose icon has not been extracted yet shows the default icon.
        if (item.icon != null) {
            icon.setImageDrawable(item.icon);
        } else {
            icon.setImageResource(R.drawable.icon_default);
        }
        lable.setText(item.title);
        activity.updateCheckIcon(convertView, item);
        activity.bindItemExtras(item, icon, lable, memory);
	}

	@Override
	public Object getItem(int position) {
		// Returns non-null only for an item that was missing its icon or title and had a scan item
		// to fill them from. An item that is already complete, or has no scan item, yields null.
		AppItem item = activity.appItems.get(position);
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
		// Objects that are not AppItem are ignored.
		if (obj instanceof AppItem) {
            AppItem item = (AppItem) obj;

            // No view is found if the row scrolled away or was rebound to another package, and
            // then nothing is redrawn.
            View convertView = activity.listView.findViewWithTag(item.packageName);
            if (convertView != null) {
                bindItemView(convertView, item);
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.toggleItem(parent, view, position, id);
	}

}
