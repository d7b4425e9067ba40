/*
 * Filter that reports whether it is available and which scan items it accepts.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public interface ScanFilter {

    boolean isAvailable();

    boolean accepts(ScanItem scanItem);
}
