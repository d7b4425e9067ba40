package com.jalnerel.mobilecare.model;

/**
 * One app's share of the battery use: its name and the percent of the total it drew.
 */
public class BatterySipper {
    public String appName;
    public double totalPercent;
}
