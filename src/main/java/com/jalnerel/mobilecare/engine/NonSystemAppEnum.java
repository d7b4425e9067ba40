package com.jalnerel.mobilecare.engine;

import android.content.pm.ApplicationInfo;

import com.jalnerel.mobilecare.jni.UpdateHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

/**
 * Enumerates installed apps without FLAG_SYSTEM and wraps each accepted one in a LaunchScanItem
 * carrying its cached launch count.
 */
public class NonSystemAppEnum extends AppEnum {

	@Override
	public boolean isDone() {
        // The UpdateHelper calls run before the base isDone, and its result is what this method
        // returns.
        UpdateHelper.loadNativeLibs();
        UpdateHelper.syncVersion();
        return super.isDone();
	}
	
	@Override
	public void scan() {
		super.scan();
		UpdateHelper.checkUpdate();
	}
	
	@Override
	public ScanItem nextItem() {
		return nextLaunchItem();
	}
	
	private UsageEntry entry;
	private LocalDbStore cache = null;
	
	public void setCache(LocalDbStore cache) {
		this.cache = cache;
	}
    
	
    /**
     * Returns the next accepted app. Returns null when there is no iterator, or when the iterator
     * runs out without a match.
     */
    public LaunchScanItem nextLaunchItem()
    {
        LaunchScanItem result = null;
        if (appIterator == null)
            return result;

        while (true)
        {
            ScanItem item = super.nextItem();
            // A null from super.nextItem does not end the loop; only an exhausted iterator does.
            if (item != null && acceptAppItem(item))
            {
            	result = new LaunchScanItem(item);
                // entry is set only when acceptAppItem found an existing cache record. A newly
                // validated app therefore keeps count 0 and no extracted name.
                if (entry != null) {
                	result.extractItemName();
                	result.setLaunchCount(entry.count);
                }
            	break;
            }
            if (!appIterator.hasNext())
            {
                break;
            }
        }
        return result;
    }
    
	// Accepts non-system apps that are already cached or pass the native check; new results are recorded in the cache.
    @Override
    protected boolean acceptAppItem(ScanItem scanItem)
    {   
    	boolean result = false;
    	String pkg = scanItem.getPackageName();
    	int flag = scanItem.getAppInfo().flags;
    	// Cleared per item so a previous item's entry never reaches nextLaunchItem.
    	entry = null;
    	
    	if ( (flag & ApplicationInfo.FLAG_SYSTEM) == 0 ) { // non-system apps only
            Logger.logInfo("gameenum: " + scanItem.getPackageName());
    		if (cache != null) {
    			entry = cache.findEntry(pkg);
    			if (entry != null) {
    				return true;
    			} else if (cache.isIgnoredPackage(pkg)) {
    				return false;
    			}
    		}
    		// The outcome is cached, so a rejected package is skipped via the ignore list on later
    		// scans.
    		result = UpdateHelper.isUpdateValid(pkg);
    		if (cache != null) {
    			if (!result) {
    				cache.appendIgnored(pkg);
    			} else {
    				cache.addEntry(pkg);
    			}
    		}
    	}
    	return result;
    }
}
