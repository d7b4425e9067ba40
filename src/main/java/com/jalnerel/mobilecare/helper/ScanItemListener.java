/*
 * Receives each app item as soon as the scanner has read its name.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;

public interface ScanItemListener
{
    void onItemScanned(final ScanItem item);
}
