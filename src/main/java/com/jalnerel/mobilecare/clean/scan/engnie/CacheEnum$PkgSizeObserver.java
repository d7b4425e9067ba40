package com.jalnerel.mobilecare.clean.scan.engnie;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.jalnerel.mobilecare.clean.scan.model.ScanItem;

class CacheEnum$PkgSizeObserver extends IPackageStatsObserver.Stub {  
	final CacheEnum cacheEnum;
	ScanItem item;
    public CacheEnum$PkgSizeObserver(CacheEnum cacheEnum, ScanItem RT_item) {  
    	this.cacheEnum = cacheEnum;
    	item = RT_item;
    }
    @Override  
    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
    	// After a stop no item is queued.
    	if(cacheEnum.isStopped){
    		return;
    	}
    	// Queue and notify under the same lock nextItem waits on.
    	synchronized (cacheEnum.lock) {
    		long res = pStats.cacheSize;
            // 缓存大小为 12288L 时不记录
            if(res != 12288l){
            	item.setSize(res);                	
            }
            // Queued even when the size is not recorded, so each request still yields one item.
            cacheEnum.completedItems.add(item);              
            cacheEnum.lock.notify();
            
		}
    }  
}
