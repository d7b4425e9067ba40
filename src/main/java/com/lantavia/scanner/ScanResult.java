package com.lantavia.scanner;

import java.io.Serializable;

/**
 * One scanned app or file: its path, its status (0 clean, 1 malicious, 2 risky, -308 the scan
 * failed) and the threat's name.
 */
public class ScanResult implements Serializable {
    public static final int STATUS_CLEAN = 0;
    public static final int STATUS_MALICIOUS = 1;
    public static final int STATUS_RISKY = 2;
    public static final int STATUS_ERROR = -308;

    public String path;
    public String packageName;
    public int status;
    public String threat;

    public ScanResult(String path, String packageName, int status, String threat) {
        this.path = path;
        this.packageName = packageName;
        this.status = status;
        this.threat = threat;
    }
}
