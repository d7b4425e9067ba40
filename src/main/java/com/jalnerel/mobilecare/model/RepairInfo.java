/*
 * Serializable holder of repair size counters and their text forms, with no logic of its own.
 */
package com.jalnerel.mobilecare.model;

import java.io.Serializable;

public class RepairInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public long totalSize;
	public long currentSize;
	
	/** 今日优化数量*/
	public long todaySize;
	
	public String totalRepairSize;
	public String todayRepairSize;
	
}
