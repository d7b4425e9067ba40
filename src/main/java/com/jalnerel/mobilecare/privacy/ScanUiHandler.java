/*
 * Handler bound to the looper of the thread that creates it. Message 0 plays the clean animation,
 * message 1 refreshes the adapter, and other codes are ignored.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.os.Message;

class ScanUiHandler extends Handler {
	final ScanListFragment owner;

	ScanUiHandler(ScanListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.playCleanAnimation();
			break;
		case 1:
			owner.adapter.notifyDataSetChanged();
			break;
		}
	}

}
