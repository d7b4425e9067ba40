/*
 * Background thread that performs one root operation for RootManager and reports the outcome
 * through an optional Handler. For RM_SYSTEM it first deletes an existing file through
 * removeSystemFile, then in every case runs the RootLib helper via runWithRoot.
 */
package com.jalnerel.mobilecare.root.command;

import android.os.Handler;

import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

class CommandThread extends Thread {
	final RootManager manager;
	private Handler handler;
	private RootOperation operation;
	private String command;
	private String filePath;
	public CommandThread(RootManager manager, RootOperation operation, String command,String filePath, Handler handler) {
		this.manager = manager;
		this.handler = handler;
		this.operation = operation;
		this.command = command;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		Logger.logInfo("run--------------------");
		if(operation.equals(RootOperation.RM_SYSTEM)){
			File file = new File(filePath);
			if(file != null && file.exists()){
				manager.removeSystemFile(filePath);
			}
		}
		Logger.logInfo("running..........");
		boolean isSuccess = manager.runWithRoot(operation, command,filePath);
		Logger.logInfo("running++++++++++++++");
		// Message what=1 means success and what=2 failure; with no handler the result is
		// discarded.
		if (handler != null) {
			if (isSuccess) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}

}
