/*
 * Runs on an executor thread, asks BrowserBookmarks whether the given value is in its whitelist
 * and, if it is, adds it to the protector's blockedUrls list.
 */
package com.jalnerel.mobilecare.service;

import com.jalnerel.mobilecare.helper.BrowserBookmarks;

class AddUrlTask implements Runnable {

	final BrowserProtector protector;
	final String url;
	
	AddUrlTask(BrowserProtector protector, String url){
		this.protector = protector;
		this.url = url;
	}
	
	@Override
	public void run() {
		if (BrowserBookmarks.isInWhitelist(protector.context, url)) {
			protector.blockedUrls.add(url);
		}
	}

}
