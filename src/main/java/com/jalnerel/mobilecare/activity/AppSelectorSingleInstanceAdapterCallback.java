/*
 * Feeds the single-instance app selector's grid loader. It loads the app list, shows and hides the
 * loader around loading, and then calls onAppsLoaded. getItem fills a missing icon and title from
 * the item's scan item. onItemLoaded rebinds the visible row whose tag equals the item's key. Row
 * clicks go to the activity's own onItemClick.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.GridCallback;

class AppSelectorSingleInstanceAdapterCallback implements GridCallback {
	final AppSelectorSingleInstanceModeActivity activity;
	
	AppSelectorSingleInstanceAdapterCallback(AppSelectorSingleInstanceModeActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onPrepareLoad() {
		activity.loadApps();
	}

	@Override
	public void onLoadStart() {
		this.activity.appLoader.show();
	}

	@Override
	public void onLoadEnd() {
		activity.appLoader.hide();
		activity.onAppsLoaded();
	}

	@Override
	public void bindView(View view) {
	}

	@Override
	public void bindItemView(int position, View convertView) {
		AppSingleInstanceItem item = activity.appItems.get(position);
		bindItemView(convertView, item);
		// The key is stored as the view's tag so that onItemLoaded can find this row again after a
		// later load.
		convertView.setTag(item.key);
	}

	public void bindItemView(View convertView, AppSingleInstanceItem item) {
		ImageView icon = (ImageView) convertView
                .findViewById(R.id.label_icon);
        TextView lable = (TextView) convertView
                .findViewById(R.id.label_text);
        TextView memory = (TextView) convertView
                .findViewById(R.id.detail_text);
        // Without an extracted icon, the default icon is shown.
        if (item.icon != null) {
            icon.setImageDrawable(item.icon);
        } else {
            icon.setImageResource(R.drawable.icon_default);
        }
        lable.setText(item.title);
        // The activity then applies its check state and extra views to the row.
        activity.updateItemView(convertView, item);
        activity.bindItemViews(item, icon, lable, memory);
	}

	public void onLoadCancel() {
		// A cancelled load is reported to the selection listener with a null item and 0.
		activity.selectionListener.onItemCancelled(null, 0);
	}

	@Override
	public Object getItem(int position) {
		// A non-null result means the icon and title were just filled in. A complete item, or one
		// with no scan item, gives null.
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

            // The lookup returns null once the row has scrolled away or holds another key, and the
            // update is skipped.
            View convertView = activity.appListView.findViewWithTag(item.key);
            if (convertView != null) {
                bindItemView(convertView, item);
            }
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.onItemClick(parent, view, position, id);
	}


	public void onViewRecycled(View view) {
		
	}

}
