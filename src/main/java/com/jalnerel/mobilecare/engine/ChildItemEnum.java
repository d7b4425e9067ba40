/*
 * Base for ItemScanner implementations that gather results themselves into a list created once and
 * reused across runs. isDone clears the stopped flag and reports whether the callback does not
 * ignore this scanner's type. reset raises stopped so that subclass loops can exit. cancel empties
 * the results and resets the callback.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ChildItemEnum implements ItemScanner {
    protected List<ScanItem> items;
    protected PackageFilter callback;
    protected boolean stopped;

    public ChildItemEnum() {
        stopped = false;
        items = new ArrayList<ScanItem>();
    }

    @Override
    public boolean isDone() {
        stopped = false;
        // Returns false when the callback lists this scanner's type as ignored.
        return !isExcluded(getEnumType());
    }

    @Override
    public void cancel(){
        items.clear();
        if (callback != null){
            callback.reset();
        }
    }

    @Override
    public void scan(){

    }

    @Override
    public void reset(){
        // Subclasses poll this flag during long loops, so calling reset stops a running scan.
        stopped = true;
    }

    @Override
    public long getTotalSize(){
        return 0;
    }

    @Override
    public List<ScanItem> getResults() {
        return items;
    }

    @Override
    public void setCallback(PackageFilter filter) {
        callback = filter;
    }

    protected boolean isExcluded(String enumType){
        if (callback == null){
            return false;
        }
        return callback.isIgnored(enumType);
    }
}
