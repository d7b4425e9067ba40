/*
 * Handles a tap on a mode row's checkbox by making the tapped mode the checked one in storage and
 * applying it to the fragment's time estimator.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.CheckBox;

import com.jalnerel.mobilecare.model.BatteryMode;

import java.util.List;

class BatteryModeClickListener implements View.OnClickListener {
    final BatteryModeAdapter adapter;
    final CheckBox checkBox;
    final BatteryMode mode;

    BatteryModeClickListener(BatteryModeAdapter adapterParam, CheckBox checkBoxParam, BatteryMode modeParam) {
        adapter = adapterParam;
        this.checkBox = checkBoxParam;
        mode = modeParam;
    }

    @Override
    public void onClick(View view) {
        // isChecked reflects the state after the tap toggled it; false means the selected mode was
        // unchecked, so it is re-checked and nothing else changes, and a mode cannot be deselected
        // directly.
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
            return;
        }

        checkBox.setChecked(true);
        List<BatteryMode> modes = adapter.fragment.loadBatteryModes();

        // Every stored mode is rewritten, and only those whose name equals the tapped mode's stay
        // checked.
        for(BatteryMode batteryMode : modes) {
            if (batteryMode.getModeName().equals(mode.getModeName())) {
                batteryMode.setChecked(true);
            } else {
                batteryMode.setChecked(false);
            }

            adapter.fragment.modeStorage.updateMode(batteryMode);
        }

        adapter.fragment.timeEstimator.applyMode(mode);
    }
}
