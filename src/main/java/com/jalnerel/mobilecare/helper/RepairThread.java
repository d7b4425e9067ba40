/*
 * Runs a repair on a worker thread. It marks the manager as repairing (state 2), sends message 29
 * and logs each category's repair size. It then repairs the manager's categories in order with a
 * logging delete listener, closes the log, marks state 3 and sends message 23. One NotifyMessage
 * is reused throughout, and dispatchMessage sends clones of it.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.engine.EnumManager;
import com.jalnerel.mobilecare.model.NotifyMessage;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.util.HashMap;

class RepairThread extends Thread {
	final ScanManager manager;
	final int scanPattern;
	
	RepairThread(ScanManager manager, int scanPattern) {
		super();
		this.manager = manager;
		this.scanPattern = scanPattern;
	}
	
	@Override
	public void run() {
		manager.scanState = 2;
		NotifyMessage msg = new NotifyMessage();
		msg.scanPattern = scanPattern;
		msg.what = 29;
		manager.dispatchMessage(msg);

		final ScanLogger logger = new ScanLogger();

		// Sizes are written only when the log was created; the repair proceeds either way.
		if (logger.createLog(scanPattern)) {
			HashMap<String, Long> cateMap = manager.getRepairSizes();
			for (String c : cateMap.keySet()) {
				long size = cateMap.get(c);
				logger.writeLine(c + ": " + SizeFormatter.formatSizeWithPrecision(size, 0));
			}
		}
		DeleteLogListener deleteListener = new DeleteLogListener(this, logger);

		long delayTime = System.currentTimeMillis();
		for (int i=0, count=manager.categories.size(); i<count; i++) {
			EnumManager c = manager.categories.get(i);
			manager.repairCategory(c.getFilter(), msg, c.getName(), deleteListener);
			if(msg.scanPattern == 0
                    || msg.scanPattern == 4){
				try {
					// For patterns 0 and 4, a category that finished within 300 ms is followed by
					// a 300 ms pause; for example, one done in 120 ms still waits another 300 ms.
					if((System.currentTimeMillis() - delayTime) <= 300){
						sleep(300);
					}
            	} catch (Exception e) {}
			}
			delayTime = System.currentTimeMillis();
		}
		logger.writeLine("param1");
		logger.close();
		if(msg.scanPattern == 0 || msg.scanPattern == 4){
			try {
				sleep(1000);
        	} catch (Exception e) {}
		}
	manager.scanState = 3;
	
	
        msg.what = 23;
        manager.dispatchMessage(msg);
	}

}
