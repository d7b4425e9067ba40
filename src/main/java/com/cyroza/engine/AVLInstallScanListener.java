package com.cyroza.engine;

import android.os.Bundle;

/**
 * Receives the install-scan start with the app's name and path, then the end with its level
 * and a bundle of its names and path.
 */
public interface AVLInstallScanListener {
    void installScanEnd(int level, Bundle bundle);

    void installScanSart(String appName, String path);
}
