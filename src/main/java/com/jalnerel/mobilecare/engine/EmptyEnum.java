/*
 * A ScanFilter that is never available and accepts no item, so it contributes nothing.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class EmptyEnum implements ScanFilter {
    protected String name;

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean accepts(ScanItem item) {
        return false;
    }
}
