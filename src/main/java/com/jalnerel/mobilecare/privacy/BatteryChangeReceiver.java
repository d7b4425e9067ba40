/*
 * Copies the extras of a battery-changed broadcast into the BatteryFragment's shared BatteryInfo,
 * creating that object on first use. It then asks the fragment to redraw temperature and voltage
 * from it. Null intents and other actions are ignored.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryChangeReceiver extends BroadcastReceiver {
    final BatteryFragment fragment;

    BatteryChangeReceiver(BatteryFragment fragmentParam) {
        fragment = fragmentParam;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            return;
        }

        // The level text is read before the shared state is touched, so it updates even on the
        // first broadcast.
        fragment.batteryLevelText = fragment.readBatteryLevel(intent);
        if (fragment.currentState == null) {
            fragment.currentState = new BatteryInfo(fragment);
        }
        
        fragment.currentState.status = intent.getIntExtra("status", -1);
        fragment.currentState.health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
        fragment.currentState.plugged = intent.getIntExtra("plugged", -1);
        // A missing extra gives 0, or -1 for status and plugged.
        fragment.currentState.level = intent.getIntExtra("level", 0);
        // Division is done in floating point after the cast, so 4200 becomes 4.2 rather than 4.
        fragment.currentState.voltage = ((double)intent.getIntExtra("voltage", 0))/1000;
        // Scaled by ten in the same way: 325 becomes 32.5.
        fragment.currentState.temperature = ((double)intent.getIntExtra("temperature", 0))/10;
        fragment.currentState.technology = intent.getStringExtra("technology");
        fragment.updateTemperatureVoltage(fragment.currentState);
    }
}
