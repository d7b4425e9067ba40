package com.jalnerel.mobilecare.util;

import com.android.internal.os.PowerProfile;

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
}
