package com.jalnerel.mobilecare.helper;

import java.io.File;

public class PrivacyDirs {

    /**
     * root is always set by the scans; the other three fields stay null when not found.
     */
    public File root, privacyDir, locherFile, abLockerFile;

    // 2: tagged directory on the first storage, 1: ".privacy" directory on the first storage,
    // 4 and 3: the same on the other storages.
    public int type;
}
