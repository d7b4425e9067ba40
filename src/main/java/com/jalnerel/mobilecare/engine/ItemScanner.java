/*
 * Contract for a scanner that runs a scan, can be cancelled or reset, and reports its results,
 * total size and type.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.List;

public interface ItemScanner {
    void setCallback(PackageFilter callback);

    boolean isDone();

    List<ScanItem> getResults();

    void scan();

    long getTotalSize();

    String getEnumType();

    void cancel();

    void reset();
}
