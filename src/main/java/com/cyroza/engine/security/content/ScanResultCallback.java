package com.cyroza.engine.security.content;

import android.view.View;

/**
 * Receives the virus description that LanguageSettings.queryDescription looked up for an item.
 */
public interface ScanResultCallback {
    void onScanResult(Object item, View view, String descriptions);
}
