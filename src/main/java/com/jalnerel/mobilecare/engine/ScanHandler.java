/*
 * Contract for an enumerator that supplies scan items one at a time and tests which it accepts.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public interface ScanHandler {
	void setCallback(PackageFilter callback);

    boolean isDone();

    boolean acceptItem(ScanItem scanItem);

    String getEnumType();

    ScanItem getNextItem();
}
