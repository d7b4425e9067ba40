package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

/**
 * Handler built around one item, which getNextItem returns on every call. The item is null until a
 * subclass sets it.
 */
public abstract class SingleItemEnum implements ScanHandler {
    protected ScanItem item;
    protected PackageFilter callback;

    public SingleItemEnum() {

    }

    @Override
    public boolean acceptItem(ScanItem item){
        return false;
    }

    @Override
    public boolean isDone(){
        // Returns false when the callback ignores this handler's type.
        return !isExcluded(getEnumType());
    }

    @Override
    public ScanItem getNextItem(){
        return item;
    }

    @Override
    public void setCallback(PackageFilter filter) {
        callback = filter;
    }

    protected boolean isExcluded(String enumType){
        // With no callback, nothing is excluded.
        if (callback == null){
            return false;
        }
        return callback.isIgnored(enumType);
    }
}
