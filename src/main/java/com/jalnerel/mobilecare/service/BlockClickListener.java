/*
 * Handles the block button of the warning dialog. It sends this app's task behind the home screen,
 * then calls BrowserBookmarks.reloadUrl with a null URL and the browser type kept in the item's
 * value.
 */
package com.jalnerel.mobilecare.service;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.BrowserBookmarks;

class BlockClickListener implements ButtonCallback {
	
	final MaliciousUrlHandler handler;
	final ScanItem2 item;
	
	BlockClickListener(MaliciousUrlHandler handler, ScanItem2 item){
		this.handler = handler;
		this.item = item;
	}

	@Override
	public void onButtonClick(Button view) {
		handler.protector.moveAppToBackground();
		BrowserBookmarks.reloadUrl(handler.protector.context, null, item.value);
	}

}
