/*
 * Lists installed apps, requests each app's package sizes asynchronously, and hands the items back
 * to the scan engine as their stats arrive. startScan skips this app, issues one size query per
 * app, keeps the apps whose query call did not throw, and puts a single root item in resultItems.
 * Each nextItem call advances the iterator once, waits up to 2 seconds on lock for a callback,
 * then returns a completed undelivered item or the first undelivered queried app. PkgSizeObserver
 * records the cache size on a binder thread and notifies the waiter. addResult attaches items with
 * a positive size to the root.
 */
package com.jalnerel.mobilecare.clean.scan.engnie;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.jalnerel.mobilecare.clean.scan.config.ScanConfigStore;
import com.jalnerel.mobilecare.clean.scan.model.CacheIgnoreItem;
import com.jalnerel.mobilecare.clean.scan.model.ScanItem;
import com.jalnerel.mobilecare.framework.system.AppIntentFactory;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CacheEnum extends BaseEnum{
	 /**
	  * Apps whose size query was issued; its order decides the fallback chosen in nextItem.
	  */
	 protected ArrayList<ScanItem> appItems;	    
	/**
	 * Shared monitor for nextItem's timed wait and the observer's notify; wakeWaiter also notifies
	 * it.
	 */
	final Object lock = new Object();
	/**
	 * A synchronized list because observer callbacks add to it from other threads.
	 */
	List<ScanItem> completedItems = Collections.synchronizedList(new ArrayList<ScanItem>());
	/**
	 * Stops the same item from being returned twice by nextItem.
	 */
	private final List<ScanItem> deliveredItems = new ArrayList<ScanItem>();
	private ScanConfigStore	cacheConfig;
	private boolean needRepair = false;
    private ScanItem rootItem;
		
	public CacheEnum()
	{
		super();
		appItems = new ArrayList<ScanItem>();
		enumType = "cache_enum";
		cacheConfig = new ScanConfigStore(AppContext.getContext());
		List<CacheIgnoreItem> list = cacheConfig.getIgnoreItems(enumType);
		if(list != null){
			// needRepair is true only when the stored ignore list exists and is empty.
			needRepair = list.size() == 0;
		}
	}
    
	@Override
	public boolean startScan() {
		super.startScan();
		List<ApplicationInfo> userApps = AppIntentFactory.getInstalledApps(0);
		//如果获取应用列表失败，则返回
		if (userApps== null || userApps.size() == 0) {
			return false;
		}
		for(ApplicationInfo info: userApps){
			if (isStopped) {
				return false;
			}
			String packagename = info.packageName;
			if(AppContext.getContext().getPackageName().equals(packagename)){
				continue;
			}
			ScanItem item = new ScanItem();
			item.setAppInfo(info);
			item.setPackageName(packagename);
			// An item is kept only if issuing the query did not throw; its size arrives later
			// through the observer.
			if(queryPackageSize(item)){
				appItems.add(item);				
			}
		}

		DebugLog.debug("isNeedRepair: " + needRepair);
		rootItem = new ScanItem();
		rootItem.setEnumType(enumType);
        rootItem.setChildEnumType(enumType);
        rootItem.setNeedRepair(needRepair);

		resultItems.clear();
		resultItems.add(rootItem);

		// The iterator only counts calls: each nextItem consumes one entry, so there are exactly
		// as many deliveries as queried apps.
		scanIterator = appItems.iterator();		
		return true;
	}
	public boolean queryPackageSize(ScanItem itm){
        try {
            AppIntentFactory.getPackageManager()
                    .getPackageSizeInfo(itm.getPackageName(), new PkgSizeObserver(this, itm));
            return true;
        } catch (Exception ex) {  
            ex.printStackTrace();
        } catch (Error ex) {
        	ex.printStackTrace();
        }
        return false;
		
	}
	
	@Override
	public boolean addResult(ScanItem item) {
		// Null items and sizes of zero or less are rejected; accepted items take the root's child
		// enum type and needRepair.
		if(item == null || item.getSize() <=0){
			return false;
		}
			item.setEnumType(rootItem.getChildEnumType());
            item.setNeedRepair(needRepair);
            rootItem.addChild(item);
			
			return true;
	}
	
	@Override
	public long getTotalCount() {		
		return appItems == null ? 0 : appItems.size();
	}
	@Override
	public ScanItem nextItem() {
		ScanItem si = null;
		if (scanIterator != null) {
			// 对迭代器进行判空
			if(scanIterator.hasNext()){	
				if(isStopped){
					return null;
				}
				si = scanIterator.next();
				if (completedItems.size() == 0) {
					synchronized (lock) {
						try {
							// Checked again under the lock so a notify that landed between the
							// checks is not missed; the wait ends after 2000 ms at most, and any
							// exception returns the iterator entry.
							if (completedItems.size() == 0) {
								lock.wait(2000);
							}
						} catch (Exception e) {
							return si;
						}
					}
				}
				if(isStopped){
					return null;
				}
				// The iterator entry is dropped here; the item returned comes from completed
				// callbacks or the fallback.
				si = null;
				while (si == null && completedItems.size() > 0) {
					ScanItem done = completedItems.remove(0);
					if (!deliveredItems.contains(done)) {
						si = done;
					}
				}
				if (si == null) {
					// Used when the wait timed out or every completed item had already been
					// delivered.
					si = firstUndeliveredItem();
				}
				if (si != null) {
					deliveredItems.add(si);
				}
			}
			else{
				si = null;
			}
		}
		return si;
	}

	private ScanItem firstUndeliveredItem() {
		for (ScanItem item : appItems) {
			if (!deliveredItems.contains(item)) {
				return item;
			}
		}
		return null;
	}
	
	// 遍历大小大于 0 的项，结果始终为 false
	private boolean hasNonEmptyItems(List<ScanItem> items) {
        Iterator<ScanItem> iterator = items.iterator();
        while (iterator.hasNext() && iterator.next().getSize() > 0) {
        }

        return false;
    }
	
	@Override
	public List<ScanItem> getResults() {
		// Returns null when no item with a positive size was added.
		if (rootItem == null || rootItem.getChildCount() == 0) {
            return null;
        }

        rootItem.setNeedRepair(needRepair);
        if (hasNonEmptyItems(rootItem.getChildren())) {
            for (ScanItem item : rootItem.getChildren()) {
                item.setNeedRepair(false);
            }
        }

        return resultItems;
	}
	
	@Override
	public void reset() {
		// rootItem and resultItems are kept; only the app and delivery lists are cleared.
		super.reset();
		if(appItems != null){
			appItems.clear();
		}
		completedItems.clear();
		deliveredItems.clear();
		
	}
	
	@Override
	public void wakeWaiter() {
		super.wakeWaiter();
		synchronized (lock) {
			lock.notify();
		}
	}

	static class PkgSizeObserver extends IPackageStatsObserver.Stub {  
		final CacheEnum cacheEnum;
		ScanItem item;
	    public PkgSizeObserver(CacheEnum cacheEnum, ScanItem RT_item) {  
	    	this.cacheEnum = cacheEnum;
	    	item = RT_item;
	    }
	    @Override  
	    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
	    	// After a stop, late callbacks neither set sizes nor queue items.
	    	if(cacheEnum.isStopped){
	    		return;
	    	}
	    	synchronized (cacheEnum.lock) {
	    		long res = pStats.cacheSize;
	            // 缓存大小为 12288L 时不记录
	            if(res != 12288l){
	            	item.setSize(res);                	
	            }
	            cacheEnum.completedItems.add(item);              
	            cacheEnum.lock.notify();
            
			}
	    }  
	}
}
