package com.jalnerel.mobilecare.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is data cache cenal, it use for save mAddGameList data .
 */
public class GameCacheHelper {
	
	private static GameCacheHelper mGameDataCache;
	/** add game pkg name cache mAppCache. */
	private List<String> mAddGameList;
	/** mAddGameCache list, keeps all added game package names until cleared. */
	private List<String> mAddGameCache;
	/** waiting delete package cache. **/
	private List<String> mDeleteGameCache;
	
	private static final Object lock = new Object();
	
	private GameCacheHelper() {
		mAddGameList = Collections.synchronizedList(new ArrayList<String>());
		mAddGameCache = Collections.synchronizedList(new ArrayList<String>());
		mDeleteGameCache = Collections.synchronizedList(new ArrayList<String>());
	}
	
	public static GameCacheHelper getInstance() {
		if (mGameDataCache == null){
			synchronized (lock) {
				if (mGameDataCache == null) {
					mGameDataCache = new GameCacheHelper();
				}
			}
		} 
		return mGameDataCache;
	}
	
	/**
	 * Null or empty input is ignored. Names go to both the add list and the add cache, so the two
	 * grow together, and duplicates are kept.
	 */
	public void addGameList (List<String> mAddList) {
		if (mAddList == null || mAddList.size() == 0) {
			return;
		}
		synchronized (lock) {
			mAddGameList.addAll(mAddList);
			mAddGameCache.addAll(mAddList);
		}
	}
	
	/*
	 * Record delete game pkg cache.
	 */
	public void deleteGameCache (List<String> deleteList) {
		if (deleteList == null || deleteList.size() == 0) 
			return;
		synchronized (lock) {
			mDeleteGameCache.addAll(deleteList);
		}
	}
	
	/**
	 * return add game cache, if need use this data in other thread,must use synchronized.
	 */
	public List<String> getAddGameList () {
		// Returns the live synchronized list; lock only guards reading the field.
		// Iterating it elsewhere must lock on the list itself.
		synchronized (lock) {
			return mAddGameList;
		}
	}
	
	public List<String> getAddGameCache () {
		synchronized (lock) {
			return mAddGameCache;
		}
	}
	
	public List<String> getDeleteCache() {
		synchronized (lock) {
			return mDeleteGameCache;
		}
	}
	
	/**
	 * Also drops pending deletions. Each clear is atomic on its own but does not take
	 * lock.
	 */
	public void clearAddGameCache () {
		if (mAddGameList != null) {
			mAddGameList.clear();
		}
		if (mAddGameCache != null) {
			mAddGameCache.clear();
		}
		if (mDeleteGameCache != null) {
			mDeleteGameCache.clear();
		}
	}
}
