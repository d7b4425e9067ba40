/*
 * Passes a tap on a row's action icon to the fragment's openAppDetails, with the row position
 * captured at bind time.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

class BatteryUsageClickListener implements View.OnClickListener {
    final int position;
    final BatteryUsageAdapter adapter;

    BatteryUsageClickListener(BatteryUsageAdapter adapterParam, int position) {
        adapter = adapterParam;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.openAppDetails(position);
    }
}
