/*
 * Runs an app scan and records its results. scanStart loads the package list and the stored
 * records and reads the signature library version. For each item the caller calls scanSingleing,
 * which returns null when the whitelist or a cached or cloud verdict already settles the item, or
 * else an AppInfo that still needs a scan; the caller passes that scan's verdict to scanSingleEnd.
 * scanFinished or scanStop then saves the queued records and hands the infected list to
 * AppDataStore. Scan progress goes to the ScanHandler, and the install-time methods report to the
 * ScanUiHandler instead.
 */
package com.cyroza.engine.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.engine.cloud.scan.EngineConfig;
import com.cyroza.engine.security.content.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanHelper {
	/**
	 * Stored records loaded by scanStart and cleared by flushResults, so scanSingleing has to run
	 * between those two calls.
	 */
	private List scanInfos;
	/**
	 * Source path of every installed package seen by filterPackages, whether filtered out or not.
	 * It is handed to EngineConfig.
	 */
	private List scanPaths;
	/**
	 * Package names loaded from AppDataStore at scanStart. A package in this list is reported
	 * without a scan.
	 */
	private List whiteList;
	
	private Context appContext = null;
	
	private ScanHandler handler = null;
	private ScanUiHandler uiHandler = null;
	
	private String sigLibVersion = null;// 特征库版本号
	/**
	 * Cloud scan time and cloud virus name from the most recent updateRecord call. scanSingleEnd
	 * copies them onto the item.
	 */
	private String lastScanTime = null;
	private String lastVirusName = null;
	/**
	 * Verdict applied to an item settled without a scan. It comes from a non-clean cloud verdict
	 * or from the stored record.
	 */
	private String lastVerdict;
    /**
     * Items with a level above 0, plus queued install results. flushResults writes them out.
     */
    private List infectedInfos = new ArrayList();
	
	/**
	 * Records to save when the scan ends, filled by updateRecord and scanSingleEnd. scanStart
	 * clears it.
	 */
	private List pendingRecords = new ArrayList();

	/**
	 * Stays -1 until setScanModel is called. It is copied onto each item and compared with the
	 * model stored in the record.
	 */
	private int scanModel = -1;
    /** 要跳过的ApplicationInfo.flags掩码，为0时返回全部已安装包 */
    private int ignoreFlag = 0;
	
	/**
	 * Created by getInstalledPackages, and only when cloud scanning is enabled.
	 */
	private EngineConfig cloudScanner;
	
	/**
	 * Whether the last updateRecord call found a stored record. It is copied to
	 * PendingScan.localScan.
	 */
	private boolean hasRecord;
	
	public ScanHelper(Context context) {
		init(context);
	}
	
	public ScanHelper(Context context, ScanHandler scanHandler) {
		handler = scanHandler;
		
		init(context);
	}
	
	/**
	 * Returns the cloud virus name of a stored record that the cloud scanned within the last
	 * 86400000 ms (24 hours). Records are matched by package name when one is given, otherwise by
	 * path. The loop does not break, so the last fresh match wins. Records whose time fails to
	 * parse are skipped by the catch. Example: a stored time of 1000 and a current time of
	 * 86401000 differ by exactly 86400000, so the record still counts as fresh.
	 */
	private String findCachedVerdict(String pkgName, String path) {
		String verdict = null;
		String cloudScanTime = null;
		long current = System.currentTimeMillis();
		
		for (Iterator iterator = scanInfos.iterator(); iterator.hasNext();) {
			AppInfo dbInfo = (AppInfo)iterator.next();
			
			try {
				cloudScanTime = dbInfo.getCloudScanTime();				
				long time = Long.parseLong(cloudScanTime);

				if (pkgName != null) {
					if (pkgName.equals(dbInfo.getPackageName()) && current - time <= 86400000)
						verdict = dbInfo.getCloudVirusName();
				} else if (path != null && path.equals(dbInfo.getPath())) {
					if (current - time <= 86400000) {
						verdict = dbInfo.getCloudVirusName();
					}
				}				
			} catch (Exception ex) {
				// 暂不处理
			} 
		}
		
		return verdict;
	}
	
	/**
	 * 过滤出flags不含ignoreFlag的包，同时记录所有包的路径
	 * @param list:传入的所有包信息列表 ,ignoreFlag：要跳过的flags掩码
	 * @return 过滤后的包信息列表
	 */
	private List filterPackages(List list, int ignoreFlag) {
		ArrayList scanPackageInfos = null;

		if (list != null) {
			scanPackageInfos = new ArrayList();

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				PackageInfo info = (PackageInfo) iterator.next();
				
				ApplicationInfo appInfo = info.applicationInfo;
				
				// The path is recorded before the flag test, so scanPaths also covers excluded
				// packages. It grows with every call until flushResults clears it.
				scanPaths.add(appInfo.sourceDir);
				
		    	// With ignoreFlag 0 the AND is always 0, so every package passes. With
		    	// FLAG_SYSTEM, system apps are dropped.
		    	if (((appInfo.flags & ignoreFlag) <= 0))
					scanPackageInfos.add(info);
			}
		}

		return scanPackageInfos;
	}
	
	/**
	 * Runs when the scan ends. Items left in the queue that have a package name are merged into
	 * infectedInfos, with duplicates dropped by package. The per-scan lists are cleared, and
	 * infectedInfos and sigLibVersion are passed to AppDataStore.
	 */
	private void flushResults() {
		// 保存这次扫描完后还在队列中的结果（新安装的包，还来不及扫描就进入其中）
		CopyOnWriteArrayList queue = ScanQueue.getInstance().getItems(); 
		
		if (queue != null && queue.size() > 0) {
			Iterator iterator = queue.iterator();
			
			while (iterator.hasNext()) {
				AppInfo appInfo = (AppInfo) iterator.next();
				
				if (appInfo.getPackageName() != null)
					addScanned(appInfo);
			}
		}
		
		whiteList.clear();
		scanInfos.clear();
		scanPaths.clear();
		AppDataStore store = new AppDataStore(appContext);	
		store.replaceAppInfos(infectedInfos);	
		store.deleteByLibVerNot(sigLibVersion);
		store.noop();		
		// 设置扫描器停止工作
		ScanQueue.getInstance().disableScanning();		
	}
	
	/**
	 * An argument of -10086 means "unset" and leaves that Message field at 0. If no ScanHandler
	 * was given, the message is dropped.
	 */
	private void sendMessage(int what, int arg1, int arg2, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		
		if (arg1 != -10086)
			msg.arg1 = arg1;
		
		if (arg2 != -10086)
			msg.arg2 = arg2;
		
		if (obj != null)
			msg.obj = obj;
		
		if (handler != null)
			handler.sendMessage(msg);
	}
	
	private void init(Context context) {
		// Keeping the application context rather than the caller's avoids holding an Activity
		// alive.
		appContext = context.getApplicationContext();
		
		scanPaths = new ArrayList();
	}
	
	/**
	 * 把记录保存到缓存中，插入前判断是否已经存在
	 * @param appInfo
	 */
	private void addScanned(AppInfo appInfo) {
		// Duplicates are judged by package name alone, using TextUtils.equals.
		if (appInfo != null) {
			boolean notYetAdded = true;
			
			for (Iterator iter = infectedInfos.iterator(); iter.hasNext();) {
                AppInfo info = (AppInfo) iter.next();
				
				if (TextUtils.equals(info.getPackageName(), appInfo.getPackageName())) {
					notYetAdded = false;
					break;
				}
			}
			
			if (notYetAdded) {	
				infectedInfos.add(appInfo);
			}
		}
	}
	
	private boolean isInWhiteList(String pkg) {
		// Returns false for a null name, or before scanStart has loaded the list.
		if (pkg == null || whiteList == null)
			return false;
		else
			return whiteList.contains(pkg);
	}
	
	/**
	 *查找并更新扫描记录 
	 * @return :是否需要重新扫描 
     */
	private boolean updateRecord(String pkgName, String path, String fast, String slow) {
		PendingScan ps = null;
		boolean changed = false;
		
		String verdict = null;
		
		// The cloud is consulted only when it is enabled and checkState does not return -1. The
		// 24-hour cache is tried first, then a live lookup by path.
		if (EngineConfig.enabled) {
			int cloudState = cloudScanner.checkState(appContext);
			
			if (cloudState != -1) {
				verdict = findCachedVerdict(pkgName, path);
			
				if (verdict == null) {
					if (cloudScanner != null)
						verdict = cloudScanner.lookupVerdict(path);
				}
			}
		}
		
		AppInfo dbInfo = null;
		
		// Finds the stored record by package name, or by path when the name is null. The first
		// match wins.
		if (pkgName != null) {
			Iterator iterator = scanInfos.iterator();
			
			while (iterator.hasNext()) {
				AppInfo info = (AppInfo)iterator.next();
				
				String packageName = info.getPackageName();
				
				if (packageName != null && packageName.equals(pkgName)) {
					dbInfo = info;
					break;
				} 
			}
		} else {		
			if (path != null) {
				Iterator iterator = scanInfos.iterator();
				
				while (iterator.hasNext()) {
					AppInfo info = (AppInfo)iterator.next();
					
					String infoPath = info.getPath();
					
					if (infoPath != null && infoPath.equals(path)) {
						dbInfo = info;
						break;
					} 
				} 
			}
		}		
		
		// A cloud hit updates lastScanTime. Only a non-clean verdict sets lastVirusName and
		// replaces lastVerdict.
		lastScanTime = null;
		lastVirusName = null;
		if (verdict != null) {
			lastScanTime = String.valueOf(System.currentTimeMillis());
			
			if (verdictLevel(verdict) != 0) {
				lastVirusName = verdict;
				lastVerdict = verdict;
			}
		}
		
		ps = new PendingScan(this);
        
		// When a stored record exists, the new hashes are written onto it. If the full hash and
		// the library version both match, the stored verdict is reused and no scan is needed.
		// Otherwise the record is queued for saving and a scan is requested. When no stored record
		// exists, a scan is always requested.
		if (dbInfo != null) {
			String storedHash = dbInfo.getHash();
			dbInfo.setPackageName(pkgName);
			dbInfo.setPath(path);
			dbInfo.setFastHash(fast);
			dbInfo.setHash(slow);
			
			hasRecord = true;
			
			int revision = dbInfo.getScanModel();
			
			// storedHash was read before setHash overwrote the record; comparing against the
			// record itself would always match.
			if (slow != null && slow.equals(storedHash)) {		
				if (sigLibVersion != null && sigLibVersion.equals(dbInfo.getLibVersion())) {
					lastVerdict = dbInfo.getVirusName();
										
					// This replaces any cloud verdict set above. A stored name that is empty or
					// clean (level 0) becomes null, so the item is reported as clean.
					if (lastVerdict != null) {
						if (lastVerdict.length() == 0) {
							lastVerdict = null;
						} else {
							if (verdictLevel(lastVerdict) == 0)
								lastVerdict = null;
						}
					}			
					
					// A cached result is still rescanned when this scan's model is 1 and the
					// record used another model. In that case the record is not queued here.
					if (revision != scanModel && scanModel == 1)
						changed = true;
				} else {
					dbInfo.setScanModel(scanModel);
					changed = true;
					
					ps.localScan = hasRecord;
					ps.appInfo = dbInfo;
					
					pendingRecords.add(ps);
				}				
			} else {
				dbInfo.setScanModel(scanModel);				
				changed = true;	
				
				ps.localScan = hasRecord;
				ps.appInfo = dbInfo;
				
				pendingRecords.add(ps);
			}
		} else {
			// A missing record sets hasRecord to false, and scanSingleEnd copies that value to
			// localScan.
			hasRecord = false;
			changed = true;
		}
		
		return changed;
	}
	
	/**
	 * Returns level 1 for names starting with Trojan, Virus, Worm or AvTest. Returns 0 for null,
	 * for names starting with White, and for the one RiskWare name listed. Every other name gives
	 * 2; for example, "Adware/X" gives 2.
	 */
	private int verdictLevel(String verdict) {
		int level = 0;
		
		if (verdict != null) {
			if (verdict.startsWith("Trojan") 
					|| verdict.startsWith("Virus") 
					|| verdict.startsWith("Worm") 
					|| verdict.startsWith("AvTest")) {
				level = 1;
			} else if (!verdict.startsWith("White") && !verdict.startsWith("RiskWare/Android.MTracker.a")){
				level = 2;
			}
		}				
		
		return level;
	}	
	
	/**
	 * Saves every queued PendingScan in one call. The list itself is cleared by the next
	 * scanStart, not here.
	 */
	private void saveRecords() {
		AppDataStore ads = new AppDataStore(appContext);
		
		ads.saveRecords(pendingRecords);
		
		ads.noop();		
	}
	
	/**
	 * Returns installed packages filtered by ignoreFlag, or the raw list when ignoreFlag is 0. The
	 * filter still runs in that case so that scanPaths is filled. Cloud lookups in updateRecord
	 * need the scanner this method creates, so it should be called before scanning.
	 */
	public List getInstalledPackages() {
		List list = null;		

		if(appContext != null){
			PackageManager pm = appContext.getPackageManager();
			List installed = pm.getInstalledPackages(0);

			list= filterPackages(installed, ignoreFlag);

			if (EngineConfig.enabled)
				cloudScanner = new EngineConfig(appContext,scanPaths);

			if(ignoreFlag == 0)
				list = installed;
			

		} else {
			list = null;
		}

		
		
		return list;
	}
	
	/**
	 * Returns null when the package is not installed; the exception is only logged.
	 */
	public PackageInfo getPackageInfo(String pkgName) {
		PackageInfo p = null;
		
		if (appContext != null) {
			PackageManager pm = appContext.getPackageManager();
			
			try {
				p = pm.getPackageInfo(pkgName, 0); 
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return p;
	}
	
	public String getPackagePath(PackageInfo p){
		String result = null;
		
		if(p != null)
			result = p.applicationInfo.sourceDir;
		
		return result;
	}
	
	/**
	 * 获取所有已安装包的路径列表
	 * @return 路径列表
	 */
	public List getScanPaths() {
		// Returns the list itself, which flushResults empties at the end of each scan.
		return scanPaths;
	}
	
	/**
	 * Does nothing unless a UI handler is set. It stores the verdict and level, saves the item and
	 * posts code 5. While a full scan is running it also queues the item, so flushResults includes
	 * it.
	 */
	public void installEnd(AppInfo apkInfo, String sigMalwareName) {		
		if (uiHandler != null) {		
	        int level = verdictLevel(sigMalwareName);
						
			apkInfo.setVirusName(sigMalwareName);			
			apkInfo.setLevel(level);		
		
			AppDataStore ds = new AppDataStore(appContext);
			
			ds.saveAppInfo(apkInfo);
			
			ds.noop();
			
			Message msg = Message.obtain();
			
			msg.what = 5;
			msg.obj = apkInfo;
			
			uiHandler.sendMessage(msg);
			
			ScanQueue scanQueue = ScanQueue.getInstance();
			
			if (scanQueue.isScanning())
				scanQueue.add(apkInfo);
		}
	}
	
	/**
	 * Builds an AppInfo with its two hashes for a newly installed package and posts code 4. If the
	 * package name is already in the stored package list, it posts code 5 at level 0 and returns
	 * null, so no scan happens. Otherwise it returns the item for scanning. setUIHandler has to be
	 * called before this method.
	 */
	public AppInfo installStart(PackageInfo p , String path, String sArea, String qArea) {
		PackageManager pm = appContext.getPackageManager();
        AppInfo apkInfo = null;
		
		apkInfo = AppInfoFactory.fromPackageInfo(p, pm);		
		
		if (apkInfo != null) {
			apkInfo.setFastHash(sArea);
			apkInfo.setHash(qArea);
			
			Message msg = Message.obtain();
			
			msg.what = 4;
			msg.obj = apkInfo;
			
			uiHandler.sendMessage(msg);
			
			List allPkgNames = null;	
			    
			AppDataStore ds = new AppDataStore(appContext);
			
			allPkgNames = ds.getAllPkgNames();
			
			ds.noop();
			
			boolean installed = allPkgNames.contains(apkInfo.getPackageName());
			
			if (installed) {
				msg = Message.obtain();
				
				apkInfo.setLevel(0);
				
				msg.what = 5;
				msg.obj = apkInfo;
				
				uiHandler.sendMessage(msg);
				
				apkInfo = null;
			}
		}
		
		return apkInfo;
	}
	
	public void onCrash() {
		int arg1 = -10086;		
		int arg2 = -10086;
		
		sendMessage(6, arg1, arg2, null);		
	}
	
	/**
	 * Forwards the count as progress under code 1, in arg1.
	 */
	public void scanCount(int count) {
		int arg1 = count;		
		int arg2 = -10086;
		
		sendMessage(1, arg1, arg2, null);
	}
	
	/**
	 * Records are saved before flushResults clears the lists. Code 5 is sent last.
	 */
	public void scanFinished() {
		saveRecords();
		flushResults();
		
		int arg1 = -10086;		
		int arg2 = -10086;
		
		sendMessage(5, arg1, arg2, null);		
	}
	
	public void scanSingleEnd(AppInfo item, String name) 
	{
		// 过滤了正常描述
		if (name != null && !name.startsWith("White"))
			item.setVirusName(name);
		
		int level = verdictLevel(name);
		
		item.setLevel(level);
		
		// Unlike addScanned, this adds the item without checking for a duplicate package.
		if (level > 0)
			infectedInfos.add(item);

		
		// 通知扫描结果
		int arg1 = -10086;		
		int arg2 = -10086;    
		
		sendMessage(3, arg1, arg2, item);
				
		// 添加报毒信息到扫描记录表
		PendingScan ps;
		
		// Only items that scanSingleing marked as needing a scan have state 1. The cloud fields
		// still hold the values from that item's updateRecord call, as long as no other
		// scanSingleing call came in between.
		if (item.getScanState() == 1) {			
			ps = new PendingScan(this);
			
			ps.localScan = hasRecord;

			item.setCloudVirusName(lastVirusName);
			item.setCloudScanTime(lastScanTime);
			
			ps.appInfo = item;
			
			pendingRecords.add(ps);
		}
	}
	
	/**
	 * Prepares one installed package (p non-null) or one loose APK file (p null, located by path)
	 * and sends code 7. It returns null when no scan is needed: for a whitelisted package, or when
	 * updateRecord settles the item, in which case code 3 is sent with lastVerdict. Otherwise it
	 * marks the item with state 1 and returns it. A null path returns null at once.
	 */
	public AppInfo scanSingleing(PackageInfo p, String path, String sArea, String qArea) {
		AppInfo apkInfo = null;
		String filenameOrPkg = null;
		String pkgNameOrPath = null;
	
		if(path == null)
			return apkInfo;
		
		if(p != null){
			apkInfo = AppInfoFactory.fromPackageInfo(p, appContext.getPackageManager());
			pkgNameOrPath = apkInfo.getPackageName();
			filenameOrPkg = pkgNameOrPath;
			sendMessage(7, 
					-10086, -10086, apkInfo);			
		}else if(path != null){
			apkInfo = new AppInfo();
			// For a loose APK, filenameOrPkg stays null, so updateRecord matches records by path,
			// and the whitelist check uses the path.
			pkgNameOrPath = path;
			apkInfo.setApk(true);
			apkInfo.setPath(pkgNameOrPath);
			sendMessage(7, 
					-10086, -10086, apkInfo);			
		}
		
		if (apkInfo != null) {
			apkInfo.setFastHash(sArea);
			apkInfo.setHash(qArea);
			apkInfo.setLibVersion(sigLibVersion);
			apkInfo.setScanModel(scanModel);

			if (!isInWhiteList(pkgNameOrPath)) {
				boolean isNotCached = updateRecord(filenameOrPkg, path, sArea, qArea);
				
				if (!isNotCached) {
					apkInfo.setScanState(0);
					apkInfo.setVirusName(lastVerdict);
					
					int level = verdictLevel(lastVerdict);
					
					apkInfo.setLevel(level);
					
					if (level > 0)
						infectedInfos.add(apkInfo);
					
					sendMessage(3, 
							-10086, -10086, apkInfo);					
					
					return null;		
				} else {
					apkInfo.setScanState(1);			
				}
			} else {
				apkInfo.setScanState(0);			
						
				sendMessage(3, 
						-10086, -10086, apkInfo);				

				return null;
			}
		}
		
		return apkInfo;
	}
	
	/**
	 * Must run before scanSingleing. Enabling the queue also empties it. The library version is
	 * read, the package list and stored records are loaded, and the per-scan lists are reset.
	 */
	public void scanStart() {		
		int arg1 = -10086;		
		int arg2 = -10086;
		
		sendMessage(0, arg1, arg2, null);
		
		ScanQueue.getInstance().enableScanning();
		
		sigLibVersion = AVLA.getInstance().GetSigLibVersion();
		
		AppDataStore ads = new AppDataStore(appContext);		
		
		whiteList = ads.getAllPkgNames();
		scanInfos = ads.getAllRecords();
		
		ads.noop();
		
		pendingRecords.clear();
        infectedInfos.clear();
        
	}
	
	/**
	 * Saves and flushes the same way as scanFinished, but reports code 4.
	 */
	public void scanStop() {		
		saveRecords();	
		flushResults();
		
		int arg1 = -10086;		
		int arg2 = -10086;
		
        sendMessage(4, arg1, arg2, null);
	}
	
	public void setIgnoreFlag(int ignoreFlag){		
		this.ignoreFlag = ignoreFlag;
	}

	/**
	 * With model 1, records stored under a different model are rescanned.
	 */
	public void setScanModel(int model) {
		scanModel = model;
	}
	
	public void setUIHandler(ScanUiHandler scanUiHandler) {
		uiHandler = scanUiHandler;
	}
}
