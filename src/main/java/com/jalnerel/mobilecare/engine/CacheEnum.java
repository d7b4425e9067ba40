/*
 * Scans installed apps other than this one for their cache size. start() fires an asynchronous
 * package-size query for each app and keeps the apps whose query was started, then each next()
 * call waits briefly for a measured item and hands it out, falling back to an unmeasured one.
 * accept() attaches items with a positive size under one root item, which getResults() returns
 * inside resultList. start() must run before next(), accept() or getResults(). measuredItems is
 * shared with size callbacks on other threads, and lock pairs the wait in next() with the notify
 * in resume().
 */
package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.jalnerel.mobilecare.helper.PackageManagerHelper;
import com.jalnerel.mobilecare.model.CacheIgnoreItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.CacheIgnoreDao;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheEnum extends ScanEnumerator {
  
  // Thread lock object
  final Object lock = new Object();
  
  // Contains items not measured
  protected ArrayList<ScanItem> scanItems = new ArrayList<ScanItem>();
  
  // Contains items having measured.
  List<ScanItem> measuredItems = Collections.synchronizedList(new ArrayList<ScanItem>()); 

  // Items next() has handed out, so a late size callback does not hand one out again.
  private final List<ScanItem> deliveredItems = new ArrayList<ScanItem>();

  private ScanItem rootItem; // Used as container for all children
  
  private boolean needRepair = false;
  
  private CacheIgnoreDao cacheIgnoreStore;

  /**
   * needRepair becomes true only when the ignore store returns an empty list for this enum type; a
   * null list leaves it false.
   */
  public CacheEnum() {
    enumType = "cache_enum";
    cacheIgnoreStore = new CacheIgnoreDao(AppContext.getContext());
    List<CacheIgnoreItem> list = cacheIgnoreStore.listByEnumType(enumType);
    if (list != null) {
      needRepair = (list.size() == 0);
    }
  }

  @Override
  public boolean start() {
    super.start();
    
    List<ApplicationInfo> list = PackageManagerHelper.getInstalledApplications(0);
    
    if (list == null || list.size() == 0) {
      return false;
    }
    
    for (ApplicationInfo appInfo : list) {
      if (cancelled) {
        return false;
      }
      
      String pkgName = appInfo.packageName;
      
      if (!AppContext.getContext().getPackageName().equals(pkgName)) {
        ScanItem scanItem = new ScanItem();
        scanItem.setAppInfo(appInfo);
        scanItem.setPackageName(pkgName);
        // Only apps whose size query was started are kept, so count() reflects queried apps, not
        // measured ones.
        if (queryCacheSize(scanItem)) {
          scanItems.add(scanItem);
        }
      }
    }
    
    Logger.debug("isNeedRepair: " + needRepair);

    rootItem = new ScanItem();
    rootItem.setEnumType(enumType);
    rootItem.setChildEnumType(enumType);
    rootItem.setNeedRepair(needRepair);
    
    resultList.clear();
    resultList.add(rootItem);
    
    // Each call to next() that gets past its checks takes one step of this iterator, so at most
    // scanItems.size() items are handed out even if more measured items are queued.
    itemIterator = scanItems.iterator();
    return true;
  }

  @Override
  public boolean accept(ScanItem scanItem) {
    boolean ret = false;
    
    // rootItem must have been set by start(); an item with zero or unknown size is rejected, e.g.
    // an app with 0 bytes of cache is not attached.
    if (scanItem != null && scanItem.getSize() > 0) {
      scanItem.setEnumType(rootItem.getChildEnumType());
      scanItem.setNeedRepair(needRepair);
      rootItem.addChild(scanItem);
      ret = true;
    }
    
    return ret;
  }

  @Override
  public long count() {
    return (scanItems == null ? 0 : scanItems.size());
  }

  @Override
  public ScanItem next() {   
    if (itemIterator == null || !itemIterator.hasNext()) {
      return null;
    }
    
    if (cancelled) { 
      return null;
    }
    
    ScanItem scanItem = itemIterator.next();
    
    // Waits at most 2000 ms for a size callback; the callback and resume() both notify. On
    // timeout, the first item not yet handed out is returned unmeasured.
    if (measuredItems.size() == 0) {
      synchronized (lock) {
        try {
          if (measuredItems.size() == 0) {
            lock.wait(2000);
          }
        } catch (Exception e) {
          // An interrupted wait returns the iterator's item as is, without recording it in
          // deliveredItems.
          return scanItem;
        }
      }
    }
    
    if (cancelled) {
      return null;
    }
    
    // Measured items are returned in callback completion order, not in install order; one
    // already handed out is skipped.
    scanItem = null;
    while (scanItem == null && measuredItems.size() > 0) {
      ScanItem measured = measuredItems.remove(0);
      if (!deliveredItems.contains(measured)) {
        scanItem = measured;
      }
    }
    if (scanItem == null) {
      scanItem = firstUndelivered();
    }
    if (scanItem != null) {
      deliveredItems.add(scanItem);
    }
    
    return scanItem;
  }

  /**
   * Scans in install order, so with items A, B, C and only B delivered, A is returned.
   */
  private ScanItem firstUndelivered() {
    for (ScanItem scanItem : scanItems) {
      if (!deliveredItems.contains(scanItem)) {
        return scanItem;
      }
    }
    return null;
  }

  // Always returns false, whatever the sizes are.
  private boolean hasAnySize(List<ScanItem> list) {
    for (ScanItem scanItem : list) {
      if (scanItem.getSize() > 0) {
        return false;
      }
    }
    return false;
  }

  @Override
  public List<ScanItem> getResults() {
    List<ScanItem> ret = null;
    
    // Null when start() has not run or no item was accepted; otherwise the list that start()
    // filled with the root, whose children are the accepted items.
    if (rootItem == null || rootItem.getChildCount() == 0) {
      ret = null;
    } else {
      rootItem.setNeedRepair(needRepair);
      if (hasAnySize(rootItem.getChildren())) {
        for (ScanItem scanItem : rootItem.getChildren()) {
          scanItem.setNeedRepair(false);
        }
      }
      ret = resultList;
    }
    
    return ret;
  }

  @Override
  public void reset() {    
    super.reset();
    
    if (scanItems != null) {
      scanItems.clear();
    }
    
    measuredItems.clear();
    deliveredItems.clear();
  }
 
  @Override
  public void resume() {
    super.resume();
    
    synchronized (lock) {
      lock.notify();
    }
  }

  /**
   * Returns true once the query is handed to the package manager; the size itself arrives later
   * through the observer, not through this return value.
   */
  public boolean queryCacheSize(ScanItem scanItem) {
    boolean isQueryStarted = false;
    
    try {     
      PackageManagerHelper.getPackageManager().getPackageSizeInfo(scanItem.getPackageName(), new PkgSizeObserver(this, scanItem));
      isQueryStarted = true;
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    }
    
    return isQueryStarted;
  }

}
