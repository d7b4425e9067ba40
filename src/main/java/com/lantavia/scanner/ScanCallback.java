package com.lantavia.scanner;

import java.util.ArrayList;

/**
 * Progress and results of a ScanEngine scan.
 */
public interface ScanCallback {
    void onProgress(int type, String text, int progress);

    void onResult(ArrayList<ScanResult> list);
}
