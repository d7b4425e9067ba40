package com.cyroza.engine.security;

import android.os.Handler;
import android.os.Message;

import com.cyroza.engine.security.content.AppInfo;

/**
 * Its numbering differs from ScanHandler. Codes 4 and 5 match installStart and installEnd. Code 6
 * carries an error in arg1.
 */
public  abstract class ScanUiHandler extends Handler {
	protected abstract void onStats(ScanRecord stats);
	
	protected abstract void onScanStart();

	protected abstract void onScanStop();

    protected abstract void onCrash(int error);

	protected abstract void onProgress(int progress);

	protected abstract void onItemScanned(AppInfo appInfo);
	
	protected abstract void onItemFinished(AppInfo appInfo);
	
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
				onScanStart();
				break;
				
			case 3:
				onProgress(msg.arg1);
				break;
				
			case 4:
				onItemScanned((AppInfo) msg.obj);
				break;
				
			case 5:
				onItemFinished((AppInfo) msg.obj);
				break;
				
			case 1:
				onStats((ScanRecord) msg.obj);
				break;
			
			case 2:
				onScanStop();
				break;
				
            case 6:
                onCrash(msg.arg1);
                break;
		}
	}  
}
