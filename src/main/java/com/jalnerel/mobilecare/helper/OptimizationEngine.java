/*
 * Runs the optimization flow. scan() builds a list of BaseScan categories for the requested
 * pattern and initializes each one to get a summed item count. On a worker thread it then drains
 * each category's databases and enums, posts progress through sendMessage, and stores each
 * category's result list in mScanResults under its type. repair() later walks the same mScanList
 * on another thread and repairs the stored items, logging each deleted file. bStop and
 * current_state are shared between callers and these threads, every scan loop polls bStop, and
 * clean() empties both the list and the results before each scan and on reset.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.engine.BaseScan;
import com.jalnerel.mobilecare.engine.BrowserHistoryEnum;
import com.jalnerel.mobilecare.engine.ClipboardHistoryEnum;
import com.jalnerel.mobilecare.engine.FileRepair;
import com.jalnerel.mobilecare.engine.IRepair;
import com.jalnerel.mobilecare.engine.IScanDatabase;
import com.jalnerel.mobilecare.engine.IScanEnum;
import com.jalnerel.mobilecare.engine.TaskKillerEnum;
import com.jalnerel.mobilecare.engine.TrashFileEnum;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.FormatUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs optimization scans and repairs on worker threads and reports progress through
 * SystemMessage.SCAN_EVENT; current_state moves NOMAL -> SCAN -> SCAN_FINISH -> REPAIR -> REPAIR_FINISH and
 * back to NOMAL.
 */
public class OptimizationEngine {
	
	public static final int STATE_NORMAL = -1;
	public static final int STATE_SCAN = 0;
	public static final int STATE_SCAN_FINISH = 1;
	public static final int STATE_REPAIR = 2;
	public static final int STATE_REPAIR_FINISH = 3;
	
	/**
	 * Written from the worker threads as well as from the public methods; scan() and stopScan()
	 * read it to decide whether a call has any effect.
	 */
	private int current_state = STATE_NORMAL;
	
	private ScanListHelper mScanListHelper = new ScanListHelper();
	
	/**
	 * Keyed by BaseScan.getType(). scanStart fills it, repairByCategory and delResultItem shrink
	 * it, and code in this class locks on the map itself before touching it.
	 */
	private HashMap<String, List<ScanItem>> mScanResults = new HashMap<String, List<ScanItem> >();
	
	/**
	 * A copy-on-write list lets stopScan and clean iterate it and call into each scan while the
	 * scan thread is still reading it.
	 */
	private CopyOnWriteArrayList<BaseScan> mScanList = new CopyOnWriteArrayList<BaseScan>();

	/**
	 * Set only by stopScan and cleared only at the start of scan(); every loop in scanStart and
	 * initScan polls it and exits early.
	 */
	private boolean bStop = false;
	
	/**
	 * Any pattern other than the widget, PC or auto constants, including the main scan, falls
	 * through to initMainScanList.
	 */
	private void initScanList(int scanPattern){
		mScanList.clear();
		switch (scanPattern) {
			case OneKeyScanTask.WIDGET_SCAN:
				mScanListHelper.initWidgetScanList(mScanList);
				break;
			case OneKeyScanTask.PC_SCAN:
				mScanListHelper.initPCScanList(mScanList);
				break;
			case OneKeyScanTask.AUTO_SCAN:
				mScanListHelper.initAutoScanList(mScanList);
				break;
			default:
				mScanListHelper.initMainScanList(mScanList);
				break;
		}
	}

	/**
	 * 优化扫描
	 */
	public void scan(final int scanPattern){
		// A new scan starts only from STATE_NORMAL; calls in any other state are ignored until
		// restoreDefault or a cancel resets the state.
		if(current_state != STATE_NORMAL){
			return;
		}
		current_state = STATE_SCAN;
		bStop = false;
		Thread scanthread = new Thread() {
			@Override
			public void run() {
				final NotifyMessage handlerMsg = new NotifyMessage();
				handlerMsg.what = 11;
				handlerMsg.scanPattern = scanPattern;
				sendMessage(handlerMsg);
				
				scanStart(scanPattern, handlerMsg);
				
				// A stopped run clears its results and returns to STATE_NORMAL before what = 13 is
				// sent; only an unstopped run reaches STATE_SCAN_FINISH.
				if(bStop == false){
					handlerMsg.what = 14;
					current_state = STATE_SCAN_FINISH;
					sendMessage(handlerMsg);
				}else{
					restoreDefault();
					handlerMsg.scanPattern = scanPattern;
					handlerMsg.what = 13;
					sendMessage(handlerMsg);
				}
				
			}
			
		};
		scanthread.start();
	}
	
	private void scanStart(int pattern, NotifyMessage handlerMsg){
		// Clearing first drops the previous run's scans and results, so categories from two runs
		// never mix in mScanResults.
		clean();
		initScanList(pattern);
		if(bStop == true){
			return;
		}
		// The summed count becomes the denominator for the percentage sent in progress messages.
		long total = initScan();
		if(bStop == true){
			return;
		}
		// Counts processed units across all categories, so the percentage keeps rising from one
		// category to the next instead of restarting.
		long currentInTotal = 0;
		int len = mScanList.size();
		for(int i=0;i<len && !bStop;i++){
			BaseScan scan = mScanList.get(i);
			handlerMsg.what = 24;
			handlerMsg.currentIndex = i;
			handlerMsg.mCategory = scan.getType();
			sendMessage(handlerMsg);
			try {
				// A category first runs each database it hands out, one per pass, and only then
				// pulls enums; a null enum ends the category.
				while(bStop == false){
					IScanDatabase db = scan.getNextDatabase();
					if(db != null){
						db.scan();
						continue;
					}
					IScanEnum mEnum = scan.getNextEnum();
					if(mEnum == null){
						break;
					}
					
					boolean isTrashFileEnum = false;
					boolean isTaskKillerEnum = false;
					boolean isRecord = false;
					long lastCount = 0;
					
					// A trash file enum reports progress by how much its total count drops rather
					// than per item: if lastCount is 500 and getTotalCount() reads 480 after a
					// match, 20 is added to currentInTotal.
					if(mEnum instanceof TrashFileEnum){
						isTrashFileEnum = true;
						lastCount = mEnum.getTotalCount();
					}else if(mEnum instanceof TaskKillerEnum){
						isTaskKillerEnum = true;
					}else if(mEnum instanceof BrowserHistoryEnum || mEnum instanceof ClipboardHistoryEnum){
						isRecord = true;
					}
					
					final int STEP = 100;
					long lastSendTime = 0;
					long scancount = 0;
					while(bStop == false){
						ScanItem item = mEnum.get();
						if(item == null){
							break;
						}
						if(bStop == true){
							return;
						}
						mEnum.match(item);
						if(bStop == true){
							return;
						}
						if(isTrashFileEnum == true){
							long cCount = mEnum.getTotalCount();
							currentInTotal += lastCount - cCount;
							lastCount = cCount;
							// Pauses 10 ms after every 1000 trash items (at scancount 1000, 2000,
							// …), but never before the first item.
							if(scancount > 0 && (scancount % 1000 == 0)){
								Thread.sleep(10);
							}
							++scancount;
							
						}else{
							if(isTaskKillerEnum == true){
								TaskKillerEnum mTaskEnum = (TaskKillerEnum)mEnum;
								mTaskEnum.getUsedMemory(item);
							}
							currentInTotal++;
						}
						// Throttles progress to one message per 100 ms per enum. STEP also serves
						// as the percent multiplier, so 250 units of a total of 1000 gives current
						// = 100 * 250 / 1000 = 25.
						if(System.currentTimeMillis() - lastSendTime >= STEP){
							handlerMsg.what = 12;
							handlerMsg.current = (int)(STEP * currentInTotal / total);
							handlerMsg.total = 100;
							if(isTrashFileEnum == true){
								handlerMsg.mBody = item.getPackageName();
							}else if(isRecord){
								handlerMsg.mBody = "";
							}else{
								handlerMsg.mBody = item.extractItemName();
							}
							lastSendTime = System.currentTimeMillis();
							this.sendMessage(handlerMsg);
						}
					}
				}
			} catch (Exception e) {
				Logger.e(scan.getType() + ",scan error");
				e.printStackTrace();
			}catch(Error error){
				Logger.e(scan.getType() + ",scan error");
				error.printStackTrace();
			}
			
			if(bStop == true){
				return;
			}
			// Only categories that finished without a stop get a result entry and a what = 26
			// message.
			synchronized (mScanResults) {
				mScanResults.put(scan.getType(), scan.getResult());
			}
			handlerMsg.what = 26;
			handlerMsg.mCategory = scan.getType();
			sendMessage(handlerMsg);
		}
	}
	
	/**
	 * Checks bStop both before and after each init, so a stop that arrives during a slow init ends
	 * the loop; the partial sum is then discarded by scanStart.
	 */
	private long initScan(){
		long total = 0;
		for(BaseScan scan : mScanList){
			if(bStop == true){
				break;
			}
			scan.init();
			total += scan.getCount();
			if(bStop == true){
				break;
			}
		}
		return total;
	}

	/**
	 * 按项修复
	 */
	public void repair(final int scanPattern){
		// Nothing here checks the current state; current_state becomes STATE_REPAIR only once the
		// thread actually runs.
		Thread repairthread = new Thread(){
			@Override
			public void run() {
				current_state = STATE_REPAIR;
				NotifyMessage handlerMsg = new NotifyMessage();
				handlerMsg.scanPattern = scanPattern;
				handlerMsg.what = 29;
				sendMessage(handlerMsg);
				
				final ScanLogHelper logHelper = new ScanLogHelper();
				// Per-category totals are written only when the log initializes. The delete
				// callback below writes through the same helper either way.
				boolean logReady = logHelper.init(handlerMsg.scanPattern);
				if(logReady==true){
					HashMap<String, Long> needRepairSize = getNeedRepairSize();
					for(String key : needRepairSize.keySet()){
						logHelper.writeLog(key + " Repair: " +
								FormatUtils.formatFileSize(needRepairSize.get(key), 0));
					}
				}
				
				FileRepair.FileDeleteCallBack fc = new FileRepair.FileDeleteCallBack() {

					@Override
					public void delete(File file) {
						logHelper.writeLog("Deleted: " + file.getPath());
					}
				};
				
				// A snapshot array fixes the set of categories for this repair pass even if the
				// list is cleared meanwhile.
				BaseScan[] scans = mScanList.toArray(new BaseScan[0]);
				int len = scans.length;
				long ctime = System.currentTimeMillis();
				for(int i=0;i<len;i++){
					BaseScan scan = scans[i];
					repairByCategory(scan.getIRepair(), handlerMsg, scan.getType(), fc);
					// For the main scan, a category that finished within 300 ms is followed by a
					// full 300 ms sleep, not just the remainder. For example, 120 ms of work
					// becomes 420 ms in total, while 350 ms of work adds no pause.
					if(handlerMsg.scanPattern == OneKeyScanTask.MAIN_SCAN){
						try {
							if(System.currentTimeMillis() - ctime <= 300){
								sleep(300);
							}
						} catch (Exception e) {
						}
					}
					ctime = System.currentTimeMillis();
				}

				logHelper.end();
				if(handlerMsg.scanPattern == OneKeyScanTask.MAIN_SCAN){
					try {
						sleep(1000);
					} catch (Exception e) {
					}
				}
				
				current_state = STATE_REPAIR_FINISH;
				handlerMsg.what = 23;
				sendMessage(handlerMsg);
			}
				
		};
		repairthread.start();
	}
	
	/**
	 * Returns the summed size of what was repaired. It holds the result-map lock for the whole
	 * repair, so getNeedRepairSize and delResultItem wait until it finishes. Once inside the try,
	 * the finally block sends what = 22 for the category even when it returns 0 early.
	 */
	private long repairByCategory(IRepair repair, NotifyMessage handlerMsg, String category
			,FileRepair.FileDeleteCallBack fc){
		if(mScanResults == null){
			return 0;
		}
		long repairSize = 0;
		try {
			synchronized (mScanResults) {
				List<ScanItem> resultScanItems = mScanResults.get(category);
				if(repair == null || resultScanItems == null
						|| resultScanItems.size() == 0){
					return 0;
				}
				if(repair instanceof FileRepair){
					FileRepair mFileRepair = (FileRepair)repair;
					mFileRepair.setFileDeleteCallBack(fc);
				}
				repair.init();
				// The "Cache" category is repaired in one call. It sums the sizes of every item
				// regardless of its flag and passes a fresh ScanItem marked for repair, leaving
				// the result list untouched.
				if("Cache".equals(category)){
					for(ScanItem item : resultScanItems){
						repairSize += item.getNeedRepairInfo()[1];
					}
					if(repairSize > 0){
						ScanItem item = new ScanItem();
						item.setNeedRepair(true);
						repair.start(item);
					}
					return repairSize;
				}
				int len = resultScanItems.size();
				// Walking from the end lets remove(i) run without shifting the items still to
				// visit. Only items whose repair succeeds are counted and removed; index 1 of
				// getNeedRepairInfo() is the value summed as size, here and in getNeedRepairSize.
				for(int i = len - 1; i >= 0; i-- ){
					ScanItem item = resultScanItems.get(i);
					if(item != null && item.needRepair()){
						boolean isSuccess = repair.start(item);
						if(isSuccess){
							repairSize += item.getNeedRepairInfo()[1];
							resultScanItems.remove(i);
						}
					}
				}
				return repairSize;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			handlerMsg.what = 22;
			handlerMsg.mCategory = category;
			sendMessage(handlerMsg);
		}
		return repairSize;
	}
	
	/**
	 * Every event goes to SCAN_EVENT under "param1". Each thread reuses one NotifyMessage instance
	 * and changes its fields between sends.
	 */
	private void sendMessage(NotifyMessage handlerMsg) {
		SystemMessage.getInstance().send(SystemMessage.SCAN_EVENT, "param1", handlerMsg);
	}
	
	/**
	 * 停止扫描
	 */
	public void stopScan(int scanPattern){
		// Ignored while a repair runs or once a stop is already pending.
		if(bStop == true || current_state == STATE_REPAIR){
			return;
		}
		bStop = true;
		// In a finished state there is no worker to react, so the reset and the what = 13 message
		// happen here. During a scan this method only flags and stops the scans, and the scan
		// thread does the reset and sends what = 13.
		if(current_state == STATE_SCAN_FINISH || current_state == STATE_REPAIR_FINISH){
			restoreDefault();
			NotifyMessage handlerMsg = new NotifyMessage();
			handlerMsg.scanPattern = scanPattern;
			handlerMsg.what = 13;
			current_state = STATE_NORMAL;
			sendMessage(handlerMsg);
		}else{
			if(mScanList == null){
				return;
			}
			for(BaseScan scan : mScanList){
				try {
					scan.stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 按项修复取消
	 */
	public void repairCancel(int scanPattern){
		// Resets the state and results and sends what = 28 without checking the current state or
		// waiting for a running repair thread.
		restoreDefault();
		NotifyMessage handlerMsg = new NotifyMessage();
		handlerMsg.scanPattern = scanPattern;
		handlerMsg.what = 28;
		current_state = STATE_NORMAL;
		sendMessage(handlerMsg);
	}
	
	public void restoreDefault(){
		clean();
		current_state = STATE_NORMAL;
		// Also resets the OneKeyScanTask singleton, so the two objects return to their defaults
		// together.
		OneKeyScanTask.getInstance().restoreDefault();
	}
	
	private void clean(){
		for(BaseScan scan : mScanList){
			// Each scan's failure is caught separately, so one failing clean does not skip the
			// others or the clearing below.
			try {
				scan.clean();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mScanList.clear();
		synchronized (mScanResults) {
			mScanResults.clear();
		}
	}
	
	/** 获得需要修复的文件大小
	 * 
	 * @return HashMap<String : 类型, Long : 大小>
	 */
	public HashMap<String, Long> getNeedRepairSize() {
		// Counts every item's size, whatever its repair flag; a category whose list is null maps
		// to 0.
		HashMap<String, Long> needRepairSize = new HashMap<String, Long>();
		synchronized (mScanResults) {
			for(String scanType : mScanResults.keySet()){
				List<ScanItem> scanResults = mScanResults.get(scanType);
				long totalRepairSize = 0;
				if (scanResults != null) {
					for (ScanItem item : scanResults) {
						totalRepairSize += item.getNeedRepairInfo()[1];
					}
				}
				needRepairSize.put(scanType, totalRepairSize);
			}
		}
		return needRepairSize;
	}
	
	/**
	 * 删除结果项某项
	 */
	public boolean delResultItem(String scanType, String pkg){
		synchronized (mScanResults) {
			List<ScanItem> scanResult = mScanResults.get(scanType);
			if(scanResult == null){
				return false;
			}
			final int count = scanResult.size();
			// Searches from the end and removes only the last item whose package name equals pkg.
			for(int i=count-1; i>=0; i--){
				ScanItem citem = scanResult.get(i);
				if(pkg.equals(citem.getPackageName())){
					scanResult.remove(i);
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * 删除子结果项某项
	 */
	public boolean delResultItem(String scanType, String childEnumType, String pkg){
		synchronized (mScanResults) {
			if(scanType == null || childEnumType == null || pkg == null){
				return false;
			}
			List<ScanItem> scanResult = mScanResults.get(scanType);
			if(scanResult == null){
				return false;
			}
			// Only items whose child enum type matches are searched. The first such item that has
			// no children ends the search with false, even if a later matching item might hold
			// pkg.
			for(ScanItem item : scanResult){
				if(childEnumType.equals(item.getChildEnumType()) == false){
					continue;
				}
				final int count = item.getChildCount();
				if(count == 0){
					return false;
				}
				List<ScanItem> childs = item.getChildren();
				for(int i=count-1; i>=0; i--){
					ScanItem citem = childs.get(i);
					if(pkg.equals(citem.getPackageName())){
						childs.remove(i);
						return true;
					}
				}
			}
			return false;
		}
	}
	
	/**
	 * 获得扫描结果
	 */
	public Map<String, List<ScanItem>> getScanResult(){
		// Returns the live map rather than a copy, so callers see later changes and can read it
		// without taking the lock.
		return mScanResults;
	}
	
	public int getState(){
		return current_state;
	}
}
