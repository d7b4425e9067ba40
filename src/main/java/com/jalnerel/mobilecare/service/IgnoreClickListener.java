/*
 * Handles the ignore button of the warning dialog. Unlike the block button, it passes the flagged
 * URL from the item's key to BrowserBookmarks.reloadUrl, along with the browser type, after
 * sending this app's task behind the home screen.
 */
package com.jalnerel.mobilecare.service;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.BrowserBookmarks;

class IgnoreClickListener implements ButtonCallback {

	final MaliciousUrlHandler handler;
	final ScanItem2 item;
	
	IgnoreClickListener(MaliciousUrlHandler handler, ScanItem2 item){
		this.handler = handler;
		this.item = item;
	}
	
	@Override
	public void onButtonClick(Button view) {
		handler.protector.moveAppToBackground();
		BrowserBookmarks.reloadUrl(handler.protector.context, item.key, item.value);
	}
}
