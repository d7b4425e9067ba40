package com.jalnerel.mobilecare.util;

import com.android.internal.os.PowerProfile;
import com.jalnerel.mobilecare.model.BatterySipper;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's power profile as the battery saver's estimator reads it: the battery capacity in
 * mAh and the average current in mA that each feature of a battery mode draws while on; and the
 * battery use, which the platform keeps to itself per app (BATTERY_STATS is a system permission),
 * so that list holds the device's parts only.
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

    /** Sippers under this percent of the total are left out of getUsageList. */
    private double threshold = 0;

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * The battery use by consumer, largest first. The per-app statistics are the system's own
     * (BATTERY_STATS is a system permission), so the list holds the device's parts with their
     * estimated shares (PowerUtils.getBatteryStats); no app appears in it.
     */
    public List<BatterySipper> getUsageList() {
        PowerUtils utils = new PowerUtils();
        utils.setMinPercentOfTotal(threshold);
        return utils.getBatteryStats();
    }
}
