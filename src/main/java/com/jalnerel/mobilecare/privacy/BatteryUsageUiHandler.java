/*
 * Applies adapter results on the handler's thread. Message 0 marks the data as loaded, sorts the
 * list, attaches the adapter and hides the loading indicator. Message 1 only redraws the rows.
 * Before either, the empty view is shown if the list has no entries.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class BatteryUsageUiHandler extends Handler {
    final BatteryUsageFragment fragment;

    BatteryUsageUiHandler (BatteryUsageFragment fragmentParam) {
        fragment = fragmentParam;
    }

    @Override
    public void handleMessage(Message msg) {
        // Checked for every message, including a redraw after a removal that emptied the list.
        if (fragment.adapter.sippers.size() == 0) {
            fragment.emptyView.setVisibility(View.VISIBLE);
        }

        switch (msg.what) {
            case 0:
                fragment.dataLoaded = true;
                fragment.sortUsageList();
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.setOnItemClickListener(fragment);
                fragment.loadingController.hide();
                break;
            case 1:
                fragment.adapter.notifyDataSetChanged();
                break;
            default:break;
        }
    }
}
