/*
 * Button callback for one ignore-list row: removes the item from ScanItemStore and from the
 * fragment's list, then refreshes whichever adapter displays it.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.activity.SettingIgnoreListActivity;
import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;

class IgnoreRemoveListener implements ButtonCallback {

    final IgnoreListFragment fragment;

    final BaseScanItem item;

    IgnoreRemoveListener(IgnoreListFragment fragment, BaseScanItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onButtonClick(Button button) {
        ScanItemStore scanItemStore = new ScanItemStore(fragment.context);
        boolean delete = scanItemStore.deleteItem(item);
        // Short-circuit: the in-memory list is only touched when the store delete returned true,
        // and nothing is refreshed unless both removals succeed.
        if(delete && fragment.items.remove(item)) {
            if(fragment.getActivity() instanceof SettingIgnoreListActivity) {
                SettingIgnoreListActivity activity = (SettingIgnoreListActivity) fragment.getActivity();
                // Inside SettingIgnoreListActivity with a pager adapter, only the pager is
                // notified and the list adapter is skipped; in every other case the list adapter
                // is notified.
                if(activity.getPagerAdapter() != null) {
                    activity.getPagerAdapter().notifyDataSetChanged();
                    return;
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
