/*
 * Looks up a ScanItem's PackageInfo on a background thread, extracts its name and icon, and posts
 * the filled item to a Handler created on the calling thread, which therefore needs a Looper.
 * Items whose package lookup fails are never delivered to the callback.
 */
package com.jalnerel.mobilecare.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

/**
 * 应用二级列表数据加载器(如名称,图标)
 * 
 */
public class AsyncTaskDataLoader {

	public interface DataCallback {

		public void dataLoaded(ScanItem scanItem);
	}

	/***
	 * 异步加载应用的名称和图标
	 * 
	 * @param oldScanItem
	 * @param dataCallback
	 */
	public void loadScanItemData(final ScanItem oldScanItem, final DataCallback dataCallback) {
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dataCallback.dataLoaded((ScanItem) msg.obj);
			}
		};
		new Thread() {
			public void run() {
				ScanItem scanItem = loadDataFromSource(oldScanItem);
				if(scanItem.getPackageInfo()!=null){
			
					Message message = handler.obtainMessage(0, scanItem); 
					handler.sendMessage(message);
				}
				
			}
			
		}.start();
	}

	public ScanItem loadDataFromSource(ScanItem oldscanItem) {
		try {
			// GET_ACTIVITIES also fills in the package's activity list. Any exception, such as an
			// unknown package name, leaves the item's PackageInfo as it was.
			PackageInfo packInfo = ApplicationUtil.getAppContext().getPackageManager().getPackageInfo(oldscanItem.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			oldscanItem.setPackageInfo(packInfo);
		} catch (Exception e) {
			// 找不到包时packageInfo保持为空
		}
		// Runs even when the lookup failed; the PackageInfo check in run decides whether the item
		// is delivered.
		oldscanItem.extractItemName();
		oldscanItem.extractBitmapIcon();
		return oldscanItem;
		
	}

}
