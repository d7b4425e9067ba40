/*
 * Fills a ShareItem's name and icon on a new background thread and hands the item back through a
 * Handler. The Handler is created inside loadScanItemData, so that method must be called on a
 * thread with a Looper. The callback then runs on that thread, and only for items whose isInit
 * returns true.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.ShareItem;

/**
 * 应用二级列表数据加载器(如名称,图标)
 * 
 */
public class AsyncShareItemDataLoader {

	public interface DataCallback {

		public void dataLoaded(ShareItem scanItem);
	}

	/***
	 * 异步加载应用的名称和图标
	 * 
	 * @param oldShareItem
	 * @param dataCallback
	 */
	public void loadScanItemData(final ShareItem oldShareItem, final DataCallback dataCallback) {
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				dataCallback.dataLoaded((ShareItem) msg.obj);
			}
		};
		new Thread() {
			public void run() {
				ShareItem shareItem = loadDataFromSource(oldShareItem);
				//未初始化的项不回调
				if(shareItem.isInit()){
					                  
					Message message = handler.obtainMessage(0, shareItem);
					handler.sendMessage(message);
				}
			}
			
		}.start();
	}

	public ShareItem loadDataFromSource(ShareItem oldShareItem) {
		// The return values are discarded; the getters are called for whatever loading they do,
		// and the same object is returned.
		oldShareItem.getName();
		oldShareItem.getIcon();
		return oldShareItem;
		
	}

}
