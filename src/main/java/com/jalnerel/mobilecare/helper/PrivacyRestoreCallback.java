package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

import java.io.File;
import java.util.ArrayList;

public interface PrivacyRestoreCallback {
    void onDecodeSuccess (PrivacyProtectionInfo privacyProtectionInfo);
    void onDecodeFailed (PrivacyProtectionInfo privacyProtectionInfo, String reason);
    /**
     * @param destDir The folder decoded files were restored to when their original
     *                location could not be used, or null.
     */
    void onRestoreDirReady (String destDir);
    void onRestoredFiles (ArrayList<File> files, ArrayList<Integer> fileTypes);
    void onDeleteSuccess (PrivacyProtectionInfo privacyProtectionInfo);
    void onDeleteFailed (PrivacyProtectionInfo privacyProtectionInfo, String reason);
}
