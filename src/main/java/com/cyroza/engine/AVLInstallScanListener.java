package com.cyroza.engine;

import android.os.Bundle;

/**
 * Receives the install-scan start with prompt and tips, then the end with a result code and
 * bundle.
 */
public interface AVLInstallScanListener {
    void installScanEnd(int resultCode, Bundle bundle);

    void installScanSart(String prompt, String tips);
}
