/*
 * Records each file the repair deletes as a "Deleted: <path>" line in the scan log that
 * RepairThread passes in.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.engine.FileDeleteListener;

import java.io.File;

class DeleteLogListener implements FileDeleteListener {
	final RepairThread repairThread;
	final ScanLogger log;
	
	DeleteLogListener(RepairThread repairThread, ScanLogger log) {
		this.repairThread = repairThread;
		this.log = log;
	}
	
	@Override
	public void onFileDeleted(File f) {
		this.log.writeLine("Deleted: " + f.getPath());
	}
}
