/*
 * Holds a scan's repair size and time, with a key name for the time.
 */
package com.jalnerel.mobilecare.model;

public class MainScanInfo {
    
    public long repairSize;
    
    public long scanTime;
    
    public static final String SCAN_TIME = "scanTime";
    
}
