/*
 * Receives bookmark additions from BrowserBookmarks, copies their URLs into an array in list order
 * and hands them, with the browser type, to checkUrls.
 */
package com.jalnerel.mobilecare.service;

import com.jalnerel.mobilecare.helper.BookmarkChangeListener;
import com.jalnerel.mobilecare.helper.BookmarkItem;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

class UrlChangeListener implements BookmarkChangeListener {

	final BrowserProtector protector;
	
	UrlChangeListener(BrowserProtector protector){
		this.protector = protector;
	}
	
	@Override
	public void onBookmarksAdded(ArrayList<BookmarkItem> list, String type) {
		Logger.logDebug("BMS-->--amc browser protect onChange.");
		// Reads the stored setting; checkUrls also requires the in-memory protecting flag, so both
		// must hold before any URL is checked.
		if (!SecurityZonePrefs.getInstance().isProtectionOn()) {
			return;
		}
		
		if(list!=null&&!list.isEmpty()){
			int size = list.size();
			String[] urls = new String[size];
			for(int i=0;i < size;i++){
				urls[i] = list.get(i).url;
			}
			protector.checkUrls(urls, type);
		}
	}

}
