/*
 * One shared list of AppInfos that arrive while a scan runs, kept unique by package name, plus a
 * scanning flag. ScanHelper enables it at scan start, adds install results while the flag is set,
 * merges the items in flushResults and then disables it.
 */
package com.cyroza.engine.security;

import android.text.TextUtils;

import com.cyroza.engine.security.content.AppInfo;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScanQueue {
	private CopyOnWriteArrayList items;
	private boolean scanning;
	
	public ScanQueue() {
		items = new CopyOnWriteArrayList();
		scanning = false;
	}
	
	public static final ScanQueue getInstance() {
		return ScanQueueHolder.instance;
	}
	
	/**
	 * 把apk信息添加到一个队列中。
	 * 
	 * @return 添加成功与否
	 */
	public boolean add(AppInfo apkInfo) {
		// Rejects an item whose package name equals one already queued (two null names count as
		// equal), and then returns false.
		boolean added = false;
		String pkg = apkInfo.getPackageName();
		
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			AppInfo ai = (AppInfo) iter.next();
			
			if (TextUtils.equals(ai.getPackageName(), pkg)) {
				added = false;
				
				return added;
			}
		}
		
		added = items.add(apkInfo);
		
		return added;
	}
	
	/**
	 * 启用扫描器。
	 * 
	 * 
	 * @return 是否扫描器已启用
	 */
	public boolean enableScanning() {
		synchronized(this) {
			scanning = true;
		}
		
		// Enabling also empties the list, which drops leftovers from a previous scan.
		clearItems();
		
		return scanning;
	}
	
	/**
	 * 禁用扫描器。
	 * 
	 * 
	 * @return 是否扫描器仍在启用状态
	 */
	public boolean disableScanning() {
		synchronized(this) {
			scanning = false;
		}
		
		// Returns the flag as read after the lock is released.
		return scanning;
	}
	
	/**
	 * 扫描器是否已启用。
	 * 
	 * 
	 * @return 扫描器的状态
	 */
	public boolean isScanning() {
		return scanning;
	}
	
	/**
	 * 获得队列中的扫描结果列表。
	 * 
	 * 
	 * @return 扫描结果的集合。
	 */
	public CopyOnWriteArrayList getItems() {
		// Returns the live list. CopyOnWriteArrayList iterators walk a snapshot, so callers can
		// iterate while items are being added.
		return items;
	}
	
	/**
	 * 删除列表中的所有元素。
	 * 
	 * 
	 */
	public void clearItems() {
		items.clear();
	}
}
