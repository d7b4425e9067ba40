/*
 * Turns update-check and install-scan messages into abstract callbacks that run on this handler's
 * looper thread. Codes 0 and 1 mark the start and end of the update check, and code 1 carries a
 * ScanRecord. Code 2 starts the update, and code 3 ends it with its result in arg1. Codes 4 and 5
 * carry an AppInfo, and unknown codes are ignored.
 */
package com.cyroza.engine.security;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.security.content.AppInfo;

/**
 * Its numbering differs from ScanHandler. Codes 4 and 5 match installStart and installEnd. Code 6
 * carries the update progress in arg1.
 */
public  abstract class ScanUiHandler extends Handler {
	protected abstract void onUpdateCheckEnd(ScanRecord record);
	
	protected abstract void onUpdateCheckStart();

	protected abstract void onUpdateStart();

    protected abstract void onUpdateProgress(int progress);

	protected abstract void onUpdateEnd(int result);

	protected abstract void onItemScanned(AppInfo appInfo);
	
	protected abstract void onItemFinished(AppInfo appInfo);
	
	/**
	 * Uses obtainMessage so the message targets this handler; onItemScanned then runs on the
	 * looper thread.
	 */
	public void postItemScanned(AppInfo appInfo) {
		Message msg = obtainMessage(4, appInfo);
		sendMessage(msg);
	}
	
	public void postItemFinished(AppInfo appInfo) {
		Message msg = obtainMessage(5, appInfo);
		sendMessage(msg);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
			case 0:				
				onUpdateCheckStart();
				break;
				
			case 3:
				onUpdateEnd(msg.arg1);
				break;
				
			case 4:
				onItemScanned((AppInfo) msg.obj);
				break;
				
			case 5:
				onItemFinished((AppInfo) msg.obj);
				break;
				
			case 1:
				// msg.obj must be a ScanRecord; any other type fails the cast.
				onUpdateCheckEnd((ScanRecord) msg.obj);
				break;
			
			case 2:
				onUpdateStart();
				break;
				
            case 6:
                onUpdateProgress(msg.arg1);
                break;
		}
	}  
}
