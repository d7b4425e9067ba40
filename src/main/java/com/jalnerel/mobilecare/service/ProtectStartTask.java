/*
 * Fills the protector's state on an executor thread. It starts bookmark observation with the
 * shared listener, loads the stored whitelist and adds each installed browser's package name to
 * blockedUrls.
 */
package com.jalnerel.mobilecare.service;

import com.jalnerel.mobilecare.helper.BrowserBookmarks;
import com.jalnerel.mobilecare.helper.BrowserInfo;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;

class ProtectStartTask implements Runnable {
	
	final BrowserProtector protector;
	
	ProtectStartTask(BrowserProtector protector){
		this.protector = protector;
	}

	@Override
	public void run() {
		protector.browserHelper.startObserving(protector.urlChangeListener);
		protector.whiteList.addAll(BrowserBookmarks.getWhitelist());
		
		ArrayList<BrowserInfo> browsers = BrowserBookmarks.getInstalledBrowsers(protector.context);
		if(browsers!=null&&!browsers.isEmpty()){
			for(BrowserInfo browserInfo:browsers){
				if(browserInfo!=null){
					protector.blockedUrls.add(browserInfo.packageName);
				}
			}
		}
		
		// Set last, so checkUrls ignores bookmark changes and stopProtection does nothing until
		// both lists are filled.
		protector.protecting.set(true);
		Logger.logDebug("BMS-->--amc browser protect started.");
	}

}
