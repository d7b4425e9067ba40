package com.jalnerel.mobilecare.util;

import com.android.internal.os.PowerProfile;
import com.jalnerel.mobilecare.model.BatterySipper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's power profile as the battery saver's estimator reads it: the battery capacity in
 * mAh and the average current in mA that each feature of a battery mode draws while on; and the
 * battery use per app, which the platform keeps to itself (BATTERY_STATS is a system permission),
 * so that list is empty here.
 */
public class BatteryStats {
    private final PowerProfile profile = new PowerProfile(AppContext.get());

    public double getCapacity() {
        return profile.getBatteryCapacity();
    }

    /** The battery capacity for display, e.g. "3000 mAh". */
    public static String getCapacityText() {
        return Math.round(new BatteryStats().getCapacity()) + " mAh";
    }

    /** The cell radio, which airplane mode turns off. */
    public double getAirplanePower() {
        return profile.getAveragePower(PowerProfile.POWER_RADIO_ON);
    }

    /** Data moved by background sync. */
    public double getAutoSyncPower() {
        return profile.getAveragePower(PowerProfile.POWER_WIFI_ACTIVE);
    }

    public double getWifiPower() {
        return profile.getAveragePower(PowerProfile.POWER_WIFI_ON);
    }

    public double getMobileDataPower() {
        return profile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE);
    }

    /** The screen, which a shorter timeout keeps off longer. */
    public double getScreenTimeoutPower() {
        return profile.getAveragePower(PowerProfile.POWER_SCREEN_ON);
    }

    public double getVolumePower() {
        return profile.getAveragePower(PowerProfile.POWER_AUDIO);
    }

    /** What the idle device draws whatever the mode. */
    public double getBasePower() {
        return profile.getAveragePower(PowerProfile.POWER_CPU_IDLE);
    }

    public double getBluetoothPower() {
        return profile.getAveragePower(PowerProfile.POWER_BLUETOOTH_ON);
    }

    public List<BatterySipper> getUsageList() {
        return new ArrayList<BatterySipper>();
    }
}
