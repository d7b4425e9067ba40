/*
 * Holds the state that ScanThread and RepairThread share: the loaded category managers, the
 * per-category results guarded by a lock on the results map, scanState, the cancelled flag and a
 * repair counter. A scan resets everything, loads the managers for the mode and starts them to sum
 * a total size. It then walks each manager's item scanners and providers, reporting progress, and
 * stores each category's items. A repair later reads those stored items per category and removes
 * the accepted ones, while cancel, stop and finish reset the state and the mode's shared
 * controller.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.engine.AppTaskEnum;
import com.jalnerel.mobilecare.engine.BrowserHistoryScanner;
import com.jalnerel.mobilecare.engine.ClipboardScanner;
import com.jalnerel.mobilecare.engine.EnumManager;
import com.jalnerel.mobilecare.engine.FileDeleteRepair;
import com.jalnerel.mobilecare.engine.FileDeleteListener;
import com.jalnerel.mobilecare.engine.ItemScanner;
import com.jalnerel.mobilecare.engine.JunkFileEnumerator;
import com.jalnerel.mobilecare.engine.ScanFilter;
import com.jalnerel.mobilecare.engine.ScanProvider;
import com.jalnerel.mobilecare.engine.ThumbnailEnumerator;
import com.jalnerel.mobilecare.model.AMCScanListener;
import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.service.AMCScanService;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a scan over the loaded category managers on a ScanThread and a repair on a RepairThread,
 * sending every step to the listener. setListener must be called before startScan, startRepair,
 * cancel or finish, since dispatchMessage calls the listener without a null check.
 */
public class ScanManager {

	// -1 idle, 0 scanning, 1 scanned, 2 repairing, 3 repaired
	int scanState = -1;
	private AMCScanListener listener;
	private ScanModuleBuilder categoryFilter = new ScanModuleBuilder();
	private HashMap<String, List<ScanItem>> resultsByCategory = new HashMap<>();
	/**
	 * Copy-on-write, so the loops in RepairThread, cancel and clean each see a fixed snapshot even
	 * while another thread clears the list.
	 */
	CopyOnWriteArrayList<EnumManager> categories = new CopyOnWriteArrayList<>();
	/**
	 * Counts the finished repairs of pattern 0 or 4 since the service was last stopped.
	 */
	int repairCount = 0;
	boolean cancelled = false;
	
	public void setListener(AMCScanListener listener) {
		this.listener = listener;
	}
	
	private void loadCategories(int mode) {
		categories.clear();
		// Modes 3, 4 and 5 pick the lite, junk and full module sets; any other mode, including 0,
		// loads the core set.
		switch (mode) {
		case 3:
			categoryFilter.addLiteModules(categories);
			break;
		case 4:
			categoryFilter.addJunkModules(categories);
			break;
		case 5:
			categoryFilter.addFullModules(categories);
			break;
		default:
			categoryFilter.addCoreModules(categories);
			break;
		}
	}

	public void startScan(int mode) {
		// Starts only from idle, so a call made while scanning, or after a finished scan, is
		// ignored until stop, finish or cancel sets the state back to -1.
		if (scanState == -1) {
            scanState = 0;
            // Reset here because cancel leaves the flag set.
            cancelled = false;
            new ScanThread(this, mode).start();
        }
	}
	
	void scan(int mode, NotifyMessage msg) {
		// Resets the managers from any previous run and empties the results before loading new
		// managers.
		this.clean();
		loadCategories(mode);
		if(cancelled){
     		return;
     	}
		// Starts every manager and sums their sizes; this total is the denominator for the
		// progress percentage.
		long totalSize = this.calculateTotalSize();
		if(cancelled){
     		return;
     	}
		long currentSize = 0;
		long scanned = 0;
		for (int i=0, s=categories.size(); i<s && !cancelled; i++) {
			EnumManager cate = categories.get(i);
			msg.what = 24;
			msg.currentIndex = i;
			msg.mCategory = cate.getName();
			dispatchMessage(msg);
			
			try {
				while (true) {
					// check if cancelled
	             	if(cancelled){
	             		return;
	             	}
					// pending item scanners run before the next provider is taken
					ItemScanner itemScanner = cate.nextItemEnum();
					if(itemScanner != null)
					{
						itemScanner.scan();
						continue;
					}
					ScanProvider provider = cate.nextEnum();
					if (provider == null)
						break;
					boolean isJunkEnum = false, isAppTask = false, isPrivacyEnum = false, checkThumb = false;
					long packageSize = 0, appCount = 0, time = 0;
					// At most one of these kinds applies to a provider; the flags decide how
					// progress is counted and what text is shown.
					if ((provider instanceof JunkFileEnumerator)) {
						packageSize = provider.getTotalSize();
						isJunkEnum = true;
					} else if ((provider instanceof AppTaskEnum)) {
						isAppTask = true;
					} else if (provider instanceof BrowserHistoryScanner || provider instanceof ClipboardScanner){
						isPrivacyEnum = true;
					} else if (provider instanceof ThumbnailEnumerator) {
						checkThumb = true;
					}
					while (true) {
						// check if cancelled
		             	if(cancelled){
		             		return;
		             	}
						ScanItem item = provider.nextItem();
						if (item == null) {
							break;
						}
						// check if cancelled
		             	if(cancelled){
		             		return;
		             	}
						boolean shouldRepair = provider.acceptItem(item);
						// check if cancelled
		             	if(cancelled){
		             		return;
		             	}
						long curSize = 0;
						
		             	// For junk enumerators progress is counted in bytes: the drop in
		             	// provider.getTotalSize since the last item is added to scanned, so 5000
		             	// then 4200 adds 800. Other providers add one per item.
		             	if (isJunkEnum) {
							long newSize = provider.getTotalSize();
							curSize = packageSize - newSize;
							scanned += (curSize);
							packageSize = newSize;
							// Every 1000 junk items the thread sleeps 10 ms.
							if (appCount > 0 && appCount % 1000 == 0) {
								Thread.sleep(10);
							}
							appCount ++;
						} else {
							if (isAppTask) {
								long memory = ((AppTaskEnum)provider).measureMemory(item);
								currentSize += memory;
							}
							scanned ++;
						}
						// App tasks add their measured memory; accepted items from other providers
						// add their own size.
						if (shouldRepair && !isAppTask) {
							currentSize += item.getSize();
						}
						long current = System.currentTimeMillis();
						
						// Progress is sent at most once every 100 ms, and because time starts at 0
						// the first item always reports.
						if (current - time < 100) {
							continue;
						}
						
						msg.what = 12;
						// Percentage of the total: scanned 500 of a total of 2000 gives 25, and a
						// zero total reports 0 instead of dividing by zero.
						msg.current = totalSize > 0 ? (int)(scanned * 100 / totalSize) : 0;
						msg.total = 100;
						msg.currentSize = currentSize;
						if (isJunkEnum) {
							msg.mBody = item.getPackageName();
						} else {
							if(checkThumb || isPrivacyEnum) {
								msg.mBody = "";
							} else {
								msg.mBody = item.extractItemName();
							}
						}
						time = System.currentTimeMillis();
						dispatchMessage(msg);
					}
				}
			} catch (Exception e) {
				// A failure ends only this category; its items are still stored below and the loop
				// moves on to the next category.
				Logger.logError(cate.getName()+",scan error");
				e.printStackTrace();
			} catch (Error e) {
				Logger.logError(cate.getName()+",scan error");
				e.printStackTrace();
			}

	        // check if cancelled
     		if(cancelled){return;}
     		synchronized (resultsByCategory) {
     			// Whatever getItems returns is stored here, and repairCategory and removeItem
     			// later remove entries from that stored list.
     			resultsByCategory.put(cate.getName(), cate.getItems());
			}
			msg.what = 26;
			msg.mCategory = cate.getName();
			dispatchMessage(msg);
		}

	}

	/**
	 * 执行前枚举所有概述大小
	 */
	private long calculateTotalSize() {
		long totalSize = 0L;
		for (EnumManager e : categories) {
			// check if cancelled
			if(cancelled ){
				break;
			}
			e.start();
			totalSize += e.totalSize();
			// check if cancelled
			if(cancelled ){
				break;
			}
		}
		return totalSize;
	}

    public void startRepair(int mode) {
        new RepairThread(this, mode).start();
    }

	/**
	 * 删除子项，并发修复消息
	 * @param cate
	 * @param msg
	 * @param category
     */
	final long repairCategory(ScanFilter cate, NotifyMessage msg, String category, FileDeleteListener listener) {

		// Returns the sum of getNeedRepairInfo()[1] over the items handled; every return path, the
		// early ones included, still sends message 22 from the finally block.
		long cleanup = 0;
		if (resultsByCategory == null) {
			return cleanup;
		}
		try	{
			synchronized (resultsByCategory) {
				List<ScanItem> categoryItems = resultsByCategory.get(category);
				if(cate == null || categoryItems == null || categoryItems.size() == 0 ) {
					return cleanup;
				}
				if (cate instanceof FileDeleteRepair) {
					((FileDeleteRepair) cate).setListener(listener);
				}
				
				cate.isAvailable();
				
				// Cache items are not removed: each item's size is added, and accepts is called
				// for it once the running sum is above zero.
				if("Cache".equals(category)){
					for(ScanItem appcache:categoryItems){
						cleanup += appcache.getNeedRepairInfo()[1];
						if (cleanup > 0) {
							cate.accepts(appcache);
						}
					}
					return cleanup;
				}else {
					// Walking from the end means remove(i) shifts only entries that have already
					// been visited.
					for (int i=categoryItems.size()-1; i>=0; i--) {
						ScanItem item = categoryItems.get(i);
						// An item counts only if it needs repair and the filter accepts it.
						if (item != null && item.needRepair() && cate.accepts(item)) {
							cleanup += item.getNeedRepairInfo()[1];
							categoryItems.remove(i);
						}
					}
				}
				return cleanup;
			}
		} catch (Exception e) {
            e.printStackTrace();
        } finally {
			msg.what = 22;
			msg.mCategory=category;
			dispatchMessage(msg);
		}
		return cleanup;
	}
	
	/**
	 * Sends a clone, so the listener keeps a snapshot while the threads go on reusing one message.
	 * On 23 (repair finished), the service is stopped once two repairs of pattern 0 or 4 have
	 * finished, or when AppState is paused.
	 */
	void dispatchMessage(NotifyMessage msg) {

		if (msg == null) {
			return;
		} else {
			msg = msg.clone();
		}
		if(msg.what == 23){
			Logger.logInfo("amc repair finished: " + msg.scanPattern);
			if (msg.scanPattern == 0) {
 				repairCount++;
  				AppState.getInstance().cancelScan(0);
			}
			if(msg.scanPattern == 4){
 				repairCount++;
  				SingletonHelper.getInstance().cancelScan(4);
			}
			if(repairCount >= 2 || (AppState.getInstance().isPaused())){
				Context context = AppEnv.getContext();
				Intent gintent = new Intent();
				gintent.setClass(context, AMCScanService.class);
    			context.stopService(gintent);
				AppState.getInstance().setPaused(false);
				repairCount = 0;
			}
		}
		this.listener.onScanMessage( msg);
	}
	
	
	public void cancel(int mode) {

		// Cancel is ignored during a repair (state 2) or when a cancel is already pending.
		if(!cancelled && scanState != 2) {
			cancelled = true;
		} else {
			return;
		}
		// After a finished scan or repair nothing is running, so the state is reset here and 13 is
		// sent directly. During a scan the managers are halted instead, and ScanThread sends 13
		// when scan returns.
		if(scanState == 1 || scanState == 3 ) {
			stop(mode);
			NotifyMessage msg = new NotifyMessage();
			msg.scanPattern = mode;
			msg.what = 13;

			scanState = -1;
			dispatchMessage(msg);
        } else {
			if(categories != null){
				for (EnumManager m : categories) {
					try{
						m.halt();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 执行修复完毕后的处理
	 * @param mode
     */
	public void finish(int mode) {
		stop(mode);
		NotifyMessage msg = new NotifyMessage();
		msg.scanPattern = mode;
		msg.what = 28;
		
		scanState = -1;
		dispatchMessage(msg);
	}

	public void stop(int mode) {
		this.clean();
		scanState = -1;


		// Modes 0 and 3 share AppState, while modes 4 and 5 reset their own controllers; any other
		// mode resets none.
		if (mode == 0 || mode == 3) {
			AppState.getInstance().resetIfIdle();
		} else if (mode == 4) {
			SingletonHelper.getInstance().resetIfIdle();
		} else if (mode == 5) {
			SharedScanController.getInstance().resetIfIdle();
		}
	}

	private void clean() {
		Logger.logInfo("BaseScan clean");
		for (EnumManager m : categories) {
			try{
				m.reset();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		categories.clear();
		synchronized (resultsByCategory) {
			resultsByCategory.clear();
		}
	}

	public HashMap<String, Long> getRepairSizes() {

		HashMap<String, Long> cateMap = new HashMap<>();
		synchronized (resultsByCategory) {
			// Each category's total is the sum of getNeedRepairInfo()[1] over its items; a null
			// list gives 0.
			for (String category : resultsByCategory.keySet()) {
				List<ScanItem> items = resultsByCategory.get(category);
				long size = 0;
				if (items != null) {
					for (ScanItem item : items) {
						size += item.getNeedRepairInfo()[1];
					}
				}
				cateMap.put(category, size);
			}
		}
		return cateMap;
	}
	
	public boolean removeItem(String category, String pkg) {
		synchronized (resultsByCategory) {
			List<ScanItem> items = resultsByCategory.get(category);
			if (items != null) {
				// Removes only the last matching item; pkg must not be null, since equals is
				// called on it.
				for (int i=items.size()-1; i>=0; i--) {
					ScanItem item = items.get(i);
					if (pkg.equals(item.getPackageName())) {
						items.remove(i);
						return true;
					}
				}
			}
		}
		return false;
	}

	public int getState() {
		return this.scanState;
	}
	
	public Map<String, List<ScanItem>> getResults() {
		// Returns the live map, so callers that read it while threads run should lock on it as the
		// methods here do.
		return this.resultsByCategory;
	}
}
