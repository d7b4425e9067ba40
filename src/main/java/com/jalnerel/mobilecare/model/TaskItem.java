/*
 * Holds two integer sizes, one for processes and one for services, plus a kill flag, all read and
 * written through plain getters and setters.
 */
package com.jalnerel.mobilecare.model;

public class TaskItem {
	private int processSize;
	private int serviceSize;
	private boolean canKill = false;

	public TaskItem() {
		canKill = false;
	}

	/**
	 * canKill is not set here, so it keeps its field default of false.
	 */
	public TaskItem(int processSize, int serviceSize) {
		this.processSize = processSize;
		this.serviceSize = serviceSize;
	}

	public int getProcessSize() {
		return processSize;
	}

	public void setProcessSize(int mProcessSize) {
		this.processSize = mProcessSize;
	}

	public int getServiceSize() {
		return serviceSize;
	}

	public void setServiceSize(int mServiceSize) {
		this.serviceSize = mServiceSize;
	}

	public boolean canKill() {
		return canKill;
	}

	public void setCanKill(boolean canKill) {
		this.canKill = canKill;
	}
}
