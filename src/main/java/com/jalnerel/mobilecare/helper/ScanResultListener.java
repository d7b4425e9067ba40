/*
 * Receives each app item after its privacy and ad checks finish.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

public interface ScanResultListener
{
    void onScanned(final ScanItem item);
}
