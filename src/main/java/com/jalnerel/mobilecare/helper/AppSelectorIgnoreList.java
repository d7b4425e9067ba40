/*
 * Holds one process-wide ignore list of scan items plus selector settings (two flags, two int
 * values, a request type and an arbitrary tag) that one part of the app sets and another reads
 * back. getInstance lazily creates the single instance under a static lock. The add, get and clear
 * methods take that same lock around the list, while the other fields are plain unsynchronized
 * fields.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.BaseScanItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于IgnoreList的数据共享的类
 * 
 */
public class AppSelectorIgnoreList {

	/**
	 * Wrapped as a synchronized list so single calls are atomic even outside the class lock;
	 * anyone iterating the returned list still needs to synchronize on it.
	 */
	private List<BaseScanItem> mIgnoreList = Collections.synchronizedList(new ArrayList<BaseScanItem>());
	private static AppSelectorIgnoreList mGameBoostrerDataCache = null;
	/**
	 * Static lock shared by instance creation and every list operation in this class.
	 */
	private static final Object lock = new Object();
	private boolean isIgnoreSelf = true;
	private boolean isIgnoreNoLaunch = true;
	private int mNoChoiceTip;
	private int mTitle;
	//存放一些其他需要传递的参数
	private Object mTag;
	
	private String requestType;

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getRequestType() {
		return requestType;
	}

	public static AppSelectorIgnoreList getInstance() {
	
		// Double-checked locking: the unlocked check skips the lock once the instance exists, and
		// the second check stops two threads that both saw null from each creating one.
		if (mGameBoostrerDataCache == null) {
			synchronized (lock) {
			
				if (mGameBoostrerDataCache == null) {
					mGameBoostrerDataCache = new AppSelectorIgnoreList();
				}
			}
		}
		return mGameBoostrerDataCache;

	}

	public void addIgnoreList(List<BaseScanItem> ignoreList) {
	
		// Null or empty input does nothing.
		if ((ignoreList == null) || (ignoreList.size() == 0)) {
			return;
		}
		synchronized (lock) {
			mIgnoreList.addAll(ignoreList);
		}
	}

	public void addIgnoreItem(BaseScanItem ignoreItem) {
	
		if (ignoreItem == null) {
			return;
		}
		synchronized (lock) {
			mIgnoreList.add(ignoreItem);
		}
	}

	public List<BaseScanItem> getIgnoreList() {
	
		synchronized (lock) {
		
			// Returns the live list, not a copy, so later adds and clears are visible to whoever
			// holds it.
			return mIgnoreList;
		}
	}

	public boolean isIgnoreNoLaunch() {
		return isIgnoreNoLaunch;
	}

	public void setIsIgnoreNoLaunch(boolean isIgnoreNoLaunch) {
		this.isIgnoreNoLaunch = isIgnoreNoLaunch;
	}

	public boolean isIgnoreSelf() {
		return isIgnoreSelf;
	}

	public void setIsIgnoreSelf(boolean isIgnoreSelf) {
		this.isIgnoreSelf = isIgnoreSelf;
	}

	public int getNoChoiceTip() {
	
		return mNoChoiceTip;
	}

	public void setNoChoiceTip(int noChoiceTip) {
		this.mNoChoiceTip = noChoiceTip;
	}

	public int getTitle() {
	
		return mTitle;
	}

	public void setTitle(int title) {
		this.mTitle = title;
	}

	/**
	 * 构造函数
	 */
	private AppSelectorIgnoreList() {
	
	}

	/**
	 * 释放数据
	 */
	public void clearCacheDatas() {
	
		// Empties the list but keeps the same object, so references obtained from getIgnoreList
		// stay valid and become empty.
		synchronized (lock) {
		
			if (mIgnoreList != null) {
				mIgnoreList.clear();
			}
		}
	}

	public Object getTag() {
		return mTag;
	}

	public void setmTag(Object mTag) {

		this.mTag = mTag;
	}
}
