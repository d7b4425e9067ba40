/*
 * Coordinates a named scan over two lists of enumerators: ScanProviders and ItemScanners. They are
 * registered with addEnum and addItemEnum. start announces each type to the listener, installs the
 * listener as callback, and runs isDone on each enumerator in registration order, providers first.
 * It then creates the iterators that nextEnum and nextItemEnum walk. getItems concatenates every
 * enumerator's results, and totalSize sums their sizes. halt signals all enumerators to stop but
 * keeps them registered. reset tears them down and empties both lists, so enumerators must be
 * added again before the next start.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EnumManager {
    protected Iterator<ScanProvider> enumIterator;
    protected Iterator<ItemScanner> itemIterator;

    protected String name;
    protected PackageFilter listener;
    protected ArrayList<ScanProvider> enums;
    protected ArrayList<ItemScanner> itemEnums;
    protected ScanFilter filter;
    protected boolean stopped;

    public EnumManager(String name, PackageFilter listener) {
        enums = new ArrayList<ScanProvider>();
        itemEnums = new ArrayList<ItemScanner>();
        stopped = false;
        this.name = name;
        this.listener = listener;
    }

    /**
     * Null enumerators are silently ignored.
     */
    public void addEnum(ScanProvider anEnum) {
        if (anEnum != null)
            enums.add(anEnum);
    }

    public void addItemEnum(ItemScanner itemEnum) {
        if (itemEnum != null)
            itemEnums.add(itemEnum);
    }

    public boolean start() {
        stopped = false;
        // The result of isDone is not checked, so an enumerator that failed to prepare is still
        // returned by nextEnum.
        for(ScanProvider info : enums) {
            if (listener != null) {
                // The listener is told about each type before it is installed as that enumerator's
                // callback.
                listener.accept(info.getEnumType());
                info.setCallback(listener);
            }
            info.isDone();
        }

        for (ItemScanner iter: itemEnums){
            if (listener != null) {
                listener.accept(iter.getEnumType());
                iter.setCallback(listener);
            }
            iter.isDone();
        }

        // The iterators are built only after every enumerator is prepared, so nextEnum returns
        // null until start has run.
        enumIterator = enums.iterator();
        itemIterator = itemEnums.iterator();
        return true;
    }

    /**
     * Builds a new list on every call, with providers' results first and then item scanners'. For
     * example, ApkEnum contributes only its single root item.
     */
    public List<ScanItem> getItems() {
        List<ScanItem> list = new ArrayList<ScanItem>();
        for (ScanProvider provider : enums) {
            List<ScanItem> l = provider.getResults();
            if (l != null) {
                list.addAll(l);
            }
        }

        for (ItemScanner iter: itemEnums){
            List<ScanItem> item = iter.getResults();
            if (item != null){
                list.addAll(item);
            }
        }
        return list;
    }

    /**
     * For example, an AppEnum holding 12 accepted apps plus a ResidualFileEnum, which always
     * reports 1, gives 13.
     */
    public long totalSize() {
        long size = 0;
        if (itemEnums != null && itemEnums.size() > 0){
            for (ItemScanner iter: itemEnums){
                size += iter.getTotalSize();
            }
        }

        if (enums != null && enums.size() > 0){
            for (ScanProvider provider : enums) {
                size += provider.getTotalSize();
            }
        }
        return size;
    }

    /**
     * Order: listener reset, each provider's scan, each item scanner's cancel, then both
     * registration lists are cleared.
     */
    public void reset() {
        if (listener != null) {
            listener.reset();
        }

        for (ScanProvider provider : enums) {
            provider.scan();
        }

        for (ItemScanner iter: itemEnums){
            iter.cancel();
        }
        enums.clear();
        itemEnums.clear();

    }

    /**
     * Providers receive cancel, which sets their cancelled flag, and item scanners receive reset,
     * which sets stopped; both lists are kept.
     */
    public void halt(){
        stopped = true;
        Logger.logInfo("mEnumList: " + enums.size());
        for (ScanProvider provider : enums) {
            provider.cancel();
        }
        for (ItemScanner iter: itemEnums){
            iter.reset();
        }
    }

    /**
     * Returns null when start has not run or every provider has been handed out.
     */
    public ScanProvider nextEnum(){
        return (enumIterator == null ||
                !enumIterator.hasNext()) ? null : enumIterator.next();
    }

    public ItemScanner nextItemEnum(){
        return (itemIterator == null ||
                !itemIterator.hasNext()) ? null : itemIterator.next();
    }

    public ScanFilter getFilter() {
        return filter;
    }

    public void setFilter(ScanFilter filter) {
        this.filter = filter;
    }

    public String getName() {
        return name;
    }
}
