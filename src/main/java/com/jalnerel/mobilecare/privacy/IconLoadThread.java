/*
 * Loads a scan item's icon off the UI thread and stores it on the JunkItem, so the next bind of
 * that row shows it, then signals the fragment to redraw.
 */
package com.jalnerel.mobilecare.privacy;

import android.graphics.drawable.Drawable;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.model.ScanItem;

class IconLoadThread extends Thread {
    ScanItem scanItem;
    JunkItem item;
    int position;
    final ScanListFragment fragment;

    public IconLoadThread(ScanListFragment fragment, ScanItem scanItem, JunkItem item, int position) {
        this.fragment = fragment;
        this.scanItem = scanItem;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        if (!fragment.isActivityGone()) {
            Drawable icon = scanItem.extractDrawableIcon();
            // Falls back to the default junk icon, so the item's icon is non-null afterwards and
            // the adapter does not start another load for it.
            item.icon = (icon == null) ? fragment
                    .getResources().getDrawable(R.drawable.list_junk_basic_icon)
                    : icon;

            // Message 1 is sent only when the list is scrolled past its first position.
            if (fragment.expandableList.getFirstVisiblePosition() > 0) {
                fragment.animHandler.sendEmptyMessage(1);
            }
        }
    }
}
