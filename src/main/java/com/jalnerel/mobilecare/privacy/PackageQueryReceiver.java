/*
 * Records package query replies for the battery usage list, treating any result code other than
 * RESULT_CANCELED as enabled in the adapter's enabledStates. In fallback mode it writes each reply
 * at the position carried in the extras and counts replies. Once the count reaches the number of
 * sippers, it posts message 0 to the fragment's handler. Otherwise it updates only the fragment's
 * selected index. In that case it posts message 1 only when the stored state changed.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.util.Logger;

class PackageQueryReceiver extends BroadcastReceiver {
    final BatteryUsageAdapter adapter;

    PackageQueryReceiver(BatteryUsageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean stat = getResultCode() != Activity.RESULT_CANCELED;
        int position = intent.getExtras().getInt("position");
        int count = adapter.sippers.size();
        Logger.logTaggedDebug("", "" + position);
        if (adapter.fragment.useFallbackQuery) {

            // skippedCount grows with each reply and is not reset here; with 3 sippers the third
            // reply sends message 0 and a fourth is ignored.
            adapter.skippedCount++;

            if (adapter.skippedCount <= count) {
                if (adapter.enabledStates.size() >= position) {
                    adapter.enabledStates.set(position, stat);

                    // every queried package has answered
                    if (count == adapter.skippedCount) {
                        adapter.fragment.uiHandler.sendEmptyMessage(0);
                    }
                }
            }
        } else if (adapter.fragment.selectedIndex != -1) {
            if (adapter.enabledStates.size() >= adapter.fragment.selectedIndex) {
                try {
                    // Comparing first means a reply that matches the stored state sends no
                    // message.
                    if (stat != adapter.enabledStates.get(adapter.fragment.selectedIndex)) {
                        adapter.enabledStates.set(adapter.fragment.selectedIndex, stat);
                        adapter.fragment.uiHandler.sendEmptyMessage(1);
                    }
                }catch (IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
