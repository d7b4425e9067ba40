package com.jalnerel.mobilecare.util;

import com.android.internal.os.PowerProfile;
import com.jalnerel.mobilecare.model.BatterySipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Average currents (mA) of the device's components from its power profile, and their total, from
 * which BatteryHelper shares out the remaining battery time.
 */
public class PowerUtils {
    private final PowerProfile profile = new PowerProfile(AppContext.get());

    public double getPhoneAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_CPU_IDLE);
    }

    public double getRadioAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_RADIO_ON);
    }

    public double getWIFIAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_WIFI_ON);
    }

    public double getMobileAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_RADIO_ACTIVE);
    }

    public double getScreenAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_SCREEN_ON);
    }

    public double getVideoAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_VIDEO);
    }

    public double getAudioAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_AUDIO);
    }

    public double getBlueToothAvgPower() {
        return profile.getAveragePower(PowerProfile.POWER_BLUETOOTH_ON);
    }

    /** The sum of the components above. */
    public double getTotalUsage() {
        return getPhoneAvgPower() + getRadioAvgPower() + getWIFIAvgPower() + getMobileAvgPower()
                + getScreenAvgPower() + getVideoAvgPower() + getAudioAvgPower() + getBlueToothAvgPower();
    }

    /** Sippers under this percent of the total are left out of getBatteryStats. */
    private double minPercentOfTotal = 0;

    public void setMinPercentOfTotal(double minPercentOfTotal) {
        this.minPercentOfTotal = minPercentOfTotal;
    }

    /**
     * The battery use by consumer, largest first. An app cannot read the system's per-app battery
     * statistics (they need the BATTERY_STATS permission, granted to system apps only), so these
     * are the device's parts with each one's share of the power profile's total average current:
     * an estimate of where the battery goes with every part in use.
     */
    public List<BatterySipper> getBatteryStats() {
        List<BatterySipper> list = new ArrayList<BatterySipper>();
        double total = getTotalUsage();
        if (total <= 0) {
            return list;
        }
        add(list, BatterySipper.DrainType.SCREEN, getScreenAvgPower(), total);
        add(list, BatterySipper.DrainType.CELL, getRadioAvgPower() + getMobileAvgPower(), total);
        add(list, BatterySipper.DrainType.PHONE, getPhoneAvgPower(), total);
        add(list, BatterySipper.DrainType.WIFI, getWIFIAvgPower(), total);
        add(list, BatterySipper.DrainType.BLUETOOTH, getBlueToothAvgPower(), total);
        add(list, BatterySipper.DrainType.MEDIASERVER, getVideoAvgPower() + getAudioAvgPower(), total);
        java.util.Collections.sort(list, new java.util.Comparator<BatterySipper>() {
            @Override
            public int compare(BatterySipper a, BatterySipper b) {
                return Double.compare(b.totalPercent, a.totalPercent);
            }
        });
        return list;
    }

    private void add(List<BatterySipper> list, BatterySipper.DrainType type, double power, double total) {
        double percent = power * 100.0 / total;
        if (percent <= 0 || percent < minPercentOfTotal) {
            return;
        }
        BatterySipper sipper = new BatterySipper(type, -1);
        sipper.totalPercent = percent;
        sipper.isSystemTag = true;
        list.add(sipper);
    }
}
