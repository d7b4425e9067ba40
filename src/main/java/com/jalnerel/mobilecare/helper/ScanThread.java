/*
 * Runs one scan on a worker thread. It sends message 11 and runs ScanManager.scan with the same
 * reused message. Then it either marks the manager scanned (state 1) and sends 14, or, when
 * cancelled, stops the mode and sends 13.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.NotifyMessage;

class ScanThread extends Thread {
	final ScanManager manager;
	final int scanPattern;
	
	ScanThread(ScanManager manager, int scanPattern) {
		super();
		this.manager = manager;
		this.scanPattern = scanPattern;
	}
	
	@Override
	public void run() {
		NotifyMessage msg = new NotifyMessage();
        msg.what = 11;
        msg.scanPattern = scanPattern;
 
        manager.dispatchMessage(msg);
        manager.scan(scanPattern, msg);
        
        if(!manager.cancelled){
	    	msg.what = 14;
	    	// Set before 14 is sent, so a listener reacting to 14 already sees the scanned state.
	    	manager.scanState = 1;
        	manager.dispatchMessage(msg);
        }else{
        	manager.stop(scanPattern);
			msg.scanPattern = scanPattern;
        	msg.what = 13;
        	manager.dispatchMessage(msg);
        }
	}
}
