/*
 * Long-pressing a mode row offers deletion, but only for the two custom modes and only while they
 * are not the selected one.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.model.BatteryMode;

class BatteryModeLongClickListener implements View.OnLongClickListener {
    final BatteryModeAdapter adapter;
    final BatteryMode mode;

    BatteryModeLongClickListener(BatteryModeAdapter adapterParam, BatteryMode modeParam) {
        adapter = adapterParam;
        mode = modeParam;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!mode.isChecked()) {
            if (mode.getModeName().equals("battery mode custom1")
                    || mode.getModeName().equals("battery mode custom2")) {
                adapter.showDeleteDialog(mode);
            }
        }

        // Returning false leaves the long click unconsumed.
        return false;
    }
}
