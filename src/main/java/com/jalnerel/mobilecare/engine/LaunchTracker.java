/*
 * Keeps an in-memory list of launch-counted non-system apps and mirrors changes to a LocalDbStore.
 * loadItems must run first: it creates the store that addPackage, removePackage, recordLaunch and
 * save then use, and fills the list from the enumerator.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LaunchTracker {
	
	private List<LaunchScanItem> items;
	private LocalDbStore cache;
	private NonSystemAppEnum enumerator;
	private boolean stopped;
	
	/**
	 * The enumerator is prepared here so loadItems can pull items from it at once.
	 */
	public LaunchTracker() {
		stopped = false;
		enumerator = new NonSystemAppEnum();
		enumerator.isDone();
		items =  new LinkedList<LaunchScanItem>();
	}
	
	public void stop() { this.stopped = true; }
	
	public void loadItems() {
		cache = new LocalDbStore();
		cache.load();
		enumerator.setCache(cache);
		LaunchScanItem item;
		while (true) {
			item = enumerator.nextLaunchItem();
			if (item == null) {
				// Once the enumerator runs dry, the store is written back, saving entries it added
				// for newly accepted apps.
				cache.saveEntries();
				return;
			}
			// The stop flag is checked only after an item is fetched, so that item is read but not
			// added.
			if (stopped) break;
			items.add(item);
		}
	}
	
	public void addPackage(String pkg) {
		LaunchScanItem nItem = new LaunchScanItem(ScanItem.instance(pkg));
		items.add(nItem);
		cache.addEntry(pkg);
	}
	
	public void removePackage(String pkg) {
		int size = items.size();
		for(int i = 0;i<size;i++) {
			if (pkg.equals(items.get(i).getPackageName())) {
				items.remove(i);
				cache.removeEntry(pkg);
				break;
			}
		}
		// Re-sorting keeps the list in launch order, most used first.
		Collections.sort(items, new LaunchComparator(this));
	}
    
    public void save() {
    	cache.saveEntries();
    }
    
    public void recordLaunch(String pkg) {
    	Logger.logInfo("packageName:"+pkg+",size:"+items.size());
    	for(LaunchScanItem item:items) {
			if (pkg.equals(item.getPackageName())) {
				Logger.logInfo("incCount");
				item.incrementLaunchCount();
				break;
			}
		}
    	// The store is updated and written even when no listed item matched.
    	cache.incrementEntry(pkg);
    }
    
    public int getLaunchCountFor(String pkg) {
    	for(LaunchScanItem item:items) {
			if (pkg.equals(item.getPackageName())) {
				return item.getLaunches();
			}
		}
    	return 0;
    }
    
    public List<LaunchScanItem> getItems() {
    	return items;
    }
}
