/*
 * Turns scan messages from ScanHelper into abstract callbacks that run on this handler's looper
 * thread. The codes are: 0 start, 1 progress in arg1, 7 item about to be scanned, 3 item finished,
 * 4 stopped, 5 finished, 6 crash. Any other code is ignored.
 */
package com.cyroza.engine.security;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.security.content.AppInfo;

public abstract class ScanHandler extends Handler {
	protected abstract void onScanStart();

	protected abstract void onScanStop();

	protected abstract void onScanFinished();

    protected abstract void onCrash();

	protected abstract void onProgress(int progress);

	protected abstract void onItemScanned(AppInfo appInfo);
	
	protected abstract void onItemFinished(AppInfo appInfo);
	
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);		
		
		switch (msg.what) {
		case 0:				
			onScanStart();
			break;
			
		case 1:
			onProgress(msg.arg1);
			break;
			
		case 7:
			onItemScanned((AppInfo) msg.obj);
			break;
			
		case 3:
			onItemFinished((AppInfo) msg.obj);
			break;
			
		case 4:
			onScanStop();
			break;
			
		case 5:
			onScanFinished();
			break;
			
		case 6:
			onCrash();
		}
	}	
}
