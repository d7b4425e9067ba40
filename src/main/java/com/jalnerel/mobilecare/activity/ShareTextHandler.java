/*
 * Handler for the share screen. Code 0 appends one ShareItem from msg.obj, and code 1 appends all
 * shareItems and drops the footer; each change is followed by an adapter refresh so the list
 * redraws.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ShareItem;

class ShareTextHandler extends Handler {
    final ShareTextActivity activity;

    ShareTextHandler(ShareTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // For code 0, msg.obj must be a ShareItem, or the cast throws.
                ShareItem item = (ShareItem) msg.obj;
                activity.selectedItems.add(item);
                activity.adapter.notifyDataSetChanged();
                break;
            case 1:
                // remove footer
                activity.selectedItems.addAll(activity.shareItems);
                activity.listView.removeFooterView(activity.footerView);
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
