/*
 * Runs when a mode deletion is confirmed. It removes the mode from storage, reloads all modes into
 * the fragment and the list adapter, and then refreshes the rebound visibility and the temperature
 * and voltage display.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.model.BatteryMode;

class DeleteConfirmListener implements ButtonCallback {
    final BatteryModeAdapter adapter;
    final BatteryMode mode;

    DeleteConfirmListener(BatteryModeAdapter adapterParam, BatteryMode modeParam) {
        adapter = adapterParam;
        mode = modeParam;
    }

    @Override
    public void onButtonClick(Button button) {
        adapter.fragment.modeStorage.deleteMode(mode);
        // Reloading after deleteMode means the new list no longer holds the deleted mode.
        adapter.fragment.batteryModes = adapter.fragment.modeStorage.getAllModes();
        adapter.fragment.modesAdapter.replaceItems(adapter.fragment.batteryModes);
        adapter.fragment.updateReboundVisibility(adapter.fragment.batteryModes.size());
        adapter.fragment.updateTemperatureVoltage(adapter.fragment.currentState);
    }
}
