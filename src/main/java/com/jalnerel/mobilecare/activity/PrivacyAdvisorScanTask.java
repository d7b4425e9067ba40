/*
 * Fills the privacy advisor list either by rescanning apps or from stored results, depending on
 * how long ago the last scan was. doInBackground asks isScanExpired; on a rescan it clears the
 * uninstalled list, runs the scanner while PrivacyAdvisorScanListener posts items one by one, and
 * then saves results. Otherwise it rebuilds the list from PrivacyAdvisorStore, and onPostExecute
 * hands it to the adapter. The loading view is shown before and hidden after either path.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.storage.PrivacyAdvisorStore;
import com.jalnerel.mobilecare.helper.PrivacyScanner;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取App扫描的后台Task
 *
 */
class PrivacyAdvisorScanTask extends BackgroundTask<Void, Integer, Boolean> {

	final PrivacyAdvisorActivity activity;
	
	PrivacyAdvisorScanTask(PrivacyAdvisorActivity activity) {
		this.activity = activity;
	}

    /**
     * 扫描前准备
     */
    @Override
	protected void onPreExecute() {
    	activity.loadingView.show();
	}

    /**
     * 具体扫描工作
     *
     * @param params
     * @return 是否需要扫描
     */
    @Override
	protected Boolean doInBackground(Void... params) {
		boolean result;
		
		// On a rescan, rows arrive through the handler during scanning, so advisorItems starts
		// empty and the result true makes onPostExecute leave the adapter alone.
		if(isScanExpired()) {
			Logger.logInfo("\u5f00\u59cb\u626b\u63cf\u6743\u9650\u548c\u5e7f\u544a");
			activity.uninstalledPackages.clear();
			activity.advisorItems = new ArrayList<PrivacyAdvisorItem>();
			
			startScan();
			result = true;
		} else {
			activity.advisorItems = buildAdvisorList();
			result = false;
		}
		
		return result;
	}

    /**
     * 切换到UIthread同步UI
     *
     * @param result
     */
    @Override
	protected void onPostExecute(Boolean result) {
		Logger.logInfo("\u7ed3\u675f\u626b\u63cf\u6743\u9650\u548c\u5e7f\u544a");
		
		if(activity.loadingView.isShowing()) {
			activity.loadingView.hide();
		}
		
		// Only the stored-list path replaces the adapter contents; after a scan the rows were
		// already delivered item by item.
		if(!result) {
			activity.adapter.replaceItems(activity.advisorItems);
		}
	}

    /**
     * 距上次扫描是否超过一周，未超过时直接从存储加载列表
     *
     * @return 是否需要重新扫描
     */
    private boolean isScanExpired() {
		long lastScanTime = activity.scanPrefs.getLastScanTime();
		// 604800000 ms is seven days; a stored time of 0 always counts as expired, while a time in
		// the future gives a negative difference and loads from storage.
		if(System.currentTimeMillis() - lastScanTime > 604800000L) {
			return true;
		} else {
			activity.advisorItems = buildAdvisorList();
			return false;
		}
	}

    /**
     * 使用引擎开始扫描
     */
    private void startScan() {
        //扫描完成或中断
		if(activity.scanner != null && !activity.scanner.isStopped()) {
			// A scan still running on this scanner is stopped before a new one starts on it.
			activity.scanner.stop();
		}
		
		if(activity.scanner == null) {
			activity.scanner = new PrivacyScanner();
		}
		
		// If startEngines fails, scanning and saving are both skipped, leaving advisorItems empty
		// and the last scan time unchanged.
		synchronized(this) {
			if(!activity.scanner.startEngines()) {
				return;
			}
		}
		
		activity.scanner.scanItems(new PrivacyAdvisorScanListener(this));
		
		// Results are saved only when scanning was not stopped; an interrupted scan keeps the
		// previous store and time, so the next run scans again.
		if(!activity.scanner.isStopped()) {
			saveScanResult();
		}
	}

    /**
     * 创建隐私顾问列表
     *
     * @return 创建隐私顾问列表
     */
    private List<PrivacyAdvisorItem> buildAdvisorList() {
        //获取隐私App列表存储库
		PrivacyAdvisorStore store = new PrivacyAdvisorStore(activity);
		List<PrivactAdvisorInfo> riskAppList = store.loadAll();
		List<PrivactAdvisorInfo> infoList = store.loadChanged();
		List<PrivacyAdvisorItem> adapterList = new ArrayList<PrivacyAdvisorItem>();
		
		// Only changed entries become rows; the full list is searched for each one to pick up its
		// ad info by package name.
		for(PrivactAdvisorInfo appInfo : infoList) {
			PrivacyAdvisorItem item = new PrivacyAdvisorItem(activity);
			item.setImagePath(appInfo.pkgName);
			item.setLink(appInfo.behaviorList);
			// The size is the count of comma-separated behaviors, so "a,b,c" gives 3.
			item.setSize(appInfo.behaviorList.split(",").length);
			
			// With n changed and m stored apps this does n times m comparisons; on duplicate
			// package names the last match sets the text and total.
			for (PrivactAdvisorInfo appInfoInner : riskAppList) {
				if (appInfo.pkgName.equals(appInfoInner.pkgName)) {
					item.setText(appInfoInner.adInfo);
					String[] adList = PrivacyAdvisorActivity.filterAdEntries(
							appInfoInner.adInfo.split("#"));
					if (null != adList && adList.length > 0) {
						item.setTotal(adList.length);
					}
				}
			}
			adapterList.add(item);
		}
		
		return adapterList;
	}

    /**
     * 存储扫描结果
     */
    private synchronized void saveScanResult() {
		// Skipped while the activity is finishing, so that scan is not stored and the time is not
		// updated.
		if(activity.scanner != null && !activity.isFinishing()) {
			PrivacyAdvisorStore store = new PrivacyAdvisorStore(
					AppEnv.getContext());
			
			// The store is cleared before saving so entries from earlier scans do not remain;
			// cache-root children are saved as added and data-root children as removed.
			store.clearAll();
			store.saveAdded(activity.scanner.getCacheRoot().getChildren());
			store.saveRemoved(activity.scanner.getDataRoot().getChildren());
			
			// Packages recorded in uninstalledPackages since it was cleared at the start of this
			// scan are deleted after the save.
			if(activity.uninstalledPackages.size() > 0) {
				for(int i = 0; i < activity.uninstalledPackages.size(); i++) {
					store.deleteByPkgName(activity.uninstalledPackages.get(i));
				}
			}
			
			// Written last and only when saving happened, which starts a new seven-day window.
			activity.scanPrefs.setLastScanTime(System.currentTimeMillis());
		}
	}
}
