/*
 * Receives scan-service callbacks through an IScanListener binder stub and re-posts each one as a
 * message on the owner's handler, so handling happens on that handler's thread. The what codes
 * are: 0 start, 1 progress, 2 finished, 3 one app done, 4 one app being scanned, 5 stop, 6 crash.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Bundle;
import android.os.Message;

import com.jalnerel.mobilecare.openavl.IScanListener;

class ScanCallbackRelay extends IScanListener.Stub {
	final ScanEventHandler owner;

	ScanCallbackRelay(ScanEventHandler rcv) {
		owner = rcv;
	}

	@Override
	public void onCrash() {

		owner.handler.sendEmptyMessage(6);

	}
	
	@Override
	public void onScanStop() {
		owner.handler.sendEmptyMessage(5);
	}

	@Override

	public void onScanStart() {
		owner.handler.sendEmptyMessage(0);
	}
	

	@Override

	public void onScanSingleIng(String appName, String packageName, String path) {
		
		// For what 4 the details travel in the message's data bundle, while what 3 puts its bundle
		// in msg.obj, so the receiver must read them differently.
		Message msg = owner.handler.obtainMessage();

		Bundle bundle = new Bundle();
		bundle.putString("ScanSingleIng_appname", appName);
		bundle.putString("ScanSingleIng_package", packageName);
		bundle.putString("ScanSingleIng_path", path);
		msg.setData(bundle);
		msg.what = 4;
		owner.handler.sendMessage(msg);
	}

	

	@Override
	public void onScanSingleEnd(int nRisk, String appName, String packageName, String path) {
		
		Message msg = owner.handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("ScanSingleEnd_appname", appName);
		bundle.putString("ScanSingleEnd_package", packageName);
		// The samplename key holds the package name as well.
		bundle.putString("ScanSingleEnd_samplename", packageName);
		bundle.putInt("ScanSingleEnd_level", nRisk);
		msg.obj = bundle;
		msg.what = 3;
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onScanFinished() {
		owner.handler.sendEmptyMessage(2);
	}

	@Override
	public void onScanCount(int nPercent) {

		Message msg = owner.handler.obtainMessage();
		// The percentage travels in arg1, with no bundle.
		msg.arg1 = nPercent;
		msg.what = 1;
		owner.handler.sendMessage(msg);
	}
}
