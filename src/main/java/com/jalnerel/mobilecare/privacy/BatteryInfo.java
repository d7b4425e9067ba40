/*
 * Mutable holder for one battery reading, filled field by field by BatteryChangeReceiver;
 * technology starts empty rather than null.
 */
package com.jalnerel.mobilecare.privacy;

public class BatteryInfo {
    final BatteryFragment fragment;

    public int status;
    public int health;
    public int plugged;
    public int level;
    public double voltage;
    public double temperature;
    public String technology;

    public BatteryInfo(BatteryFragment fragmentParam) {
        fragment = fragmentParam;
        technology = "";
    }
}
