package com.jalnerel.mobilecare.helper;

public class VerifyResult {

    // 9 success, 1 no sdcard, 2 no writable sdcard, 4 no password, 5 merging failed
    public int status;
    /**
     * Set from countOldPrivacyInfo only when checkAndLoad got a non-null result.
     */
    public int flag;
    /**
     * The current location (scan entry 0); null when status is 1 or 2.
     */
    public PrivacyDirs paths;
}
