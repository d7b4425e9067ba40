/*
 * Click handler for a child row's check area. While the scan result is not yet cleaned, it passes
 * the row's JunkItem tag to the fragment's onItemCleaned and logs the item's path. Rows with no
 * tag are ignored.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.util.Logger;

class ChildClickListener implements View.OnClickListener {
    final ScanExpandableAdapter adapter;

    ChildClickListener(ScanExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.scanFragment.cleaned) {
            JunkItem item = (JunkItem) v.getTag();
            if (item != null) {
                adapter.scanFragment.onItemCleaned(item);
                Logger.logInfo("c: " + ((JunkItem) v.getTag()).path);
            }
        }
    }
}
