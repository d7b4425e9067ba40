/*
 * Guards a single ScanManager so that one scan pattern owns it at a time. startScan claims it by
 * recording the pattern. Later calls must pass the same pattern to finish, cancel or reset the
 * scan. resetScan and resetIfIdle release it by setting the pattern back to -1. The state-changing
 * methods are synchronized on the instance, while the getters read the manager without locking.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanController {
	private int scanPattern = -1;  //-1: no scan running
	private long startTime = 0;
	private ScanManager result;
	private boolean paused;
	public ScanController() {
		paused = false;
		result = new ScanManager();
	}
	/**
	 * Returns null when a pattern already holds the manager. Otherwise it calls stop with the new
	 * pattern and returns the same manager object each time.
	 */
	public synchronized ScanManager startScan(int pattern) {
		Logger.logDebug("scanPattern:"+scanPattern);
		if(scanPattern != -1) {
			return null;
		} else {
			result.stop(pattern);
			scanPattern = pattern;
			return  result;
		}
	}
	
	public synchronized boolean finishScan(int pattern) {
		boolean repairStarted = false;
		// Starts repair only for the owning pattern, and only when the manager reports state 1.
		if(pattern == scanPattern && result.getState() == 1) {
			result.startRepair(scanPattern);
			repairStarted = true;
		}
		return repairStarted;
	}
	
	public synchronized boolean cancelScan(int pattern) {
		if(pattern != scanPattern){
			return false;
		} else {
			result.cancel(scanPattern);
			return true;
		}
	}
	
	public synchronized boolean resetScan(int pattern) {
		boolean released = false;
		// Releases ownership only in manager state 1 or 3, and also clears the start time.
		if(pattern == scanPattern && (result.getState() == 1 || result.getState() == 3 ) ){
			result.finish(pattern);
			scanPattern = -1;
			startTime = 0;
			released = true;
		}
		return released;
	}
	
	/**
	 * Clears ownership without a pattern check when the manager reports -1.
	 */
	public synchronized void resetIfIdle() {
		if(result.getState() == -1) {
			scanPattern = -1;
			startTime = 0;
		}
	}
	
	public int getState() {
		return result.getState();
	}
	
	public Map<String, List<ScanItem>> getScanResults() {
		return result.getResults() ;
	}
	
	public List<ScanItem> getScanItems(String category){
		// Returns null when there are no results or no entry for the category.
		return getScanResults() == null? null : getScanResults().get(category);
	}
	
	public boolean matchEntry(String category, String id) {
		return result.removeItem(category, id);
	}
	
	public HashMap<String, Long> getSizeMap() {
		return result.getRepairSizes();
	}

	/**
	 * The size the repair of the current results frees, summed over the categories.
	 */
	public long getCleanSize() {
		// An empty size map gives 0.
		long size = 0;
		for (Long categorySize : getSizeMap().values()) {
			size += categorySize;
		}
		return size;
	}
	
	public int getScanPattern(){
		return scanPattern;
	}

	public void setStartTime(long time) {
		startTime = time;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}
}
