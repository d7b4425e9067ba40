/*
 * Called when a ShareItem finishes loading; it puts the icon into the row tagged with the item's
 * package name and refreshes the list.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.ImageView;

import com.jalnerel.mobilecare.helper.ShareItemCallback;
import com.jalnerel.mobilecare.model.ShareItem;

class ShareIconLoadCallback implements ShareItemCallback {
    final ShareItemAdapter adapter;

    ShareIconLoadCallback(ShareItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onShareItemReady(ShareItem item) {
        ImageView view = (ImageView)adapter.activity.listView.findViewWithTag(item.getPackageName());
        // No view is found when the tagged row has left the screen or been rebound to another
        // item, so only the adapter refresh runs then.
        if(view != null) {
            view.setImageDrawable(item.getIcon());
        }

        adapter.notifyDataSetChanged();
    }
}
