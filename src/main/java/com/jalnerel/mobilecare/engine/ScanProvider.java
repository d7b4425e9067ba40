/*
 * Contract for an enumerator that scans, hands out items one by one, judges which it accepts and
 * reports results, total size and type; it can be cancelled.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.List;

public interface ScanProvider {
    void setCallback(PackageFilter callback);

    boolean isDone();

    long getTotalSize();

    boolean acceptItem(ScanItem scanItem);

    ScanItem nextItem();

    void scan();

    String getEnumType();

    void cancel();

    List<ScanItem> getResults();
}
