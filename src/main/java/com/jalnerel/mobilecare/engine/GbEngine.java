/*
 * Builds and keeps the list of installed games, ordered by start count. load pulls each game from
 * GameEnum into the list, saves the local store and sorts the list. After that, addGame,
 * deleteGame and addStartCount update the in-memory list and the store together. load must run
 * before these methods because it creates the store they use.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GbEngine {
	private boolean isStop = false;
	private GameEnum mGameEnum = new GameEnum();
	private List<GameItem> mList;
	private LocalDbStore mLocalDb;
	
	public GbEngine() {
		// Calling isDone here opens the game database before any scan starts.
		mGameEnum.isDone();
		mList = new LinkedList<GameItem>();
	}
	
	public void stop(){
		isStop = true;
	}
	
	public void load(){
		mLocalDb = new LocalDbStore();
		mLocalDb.load();
		mGameEnum.setLocalDb(mLocalDb);
		while(true){
			GameItem item = mGameEnum.get();
			if(item == null){
				mLocalDb.saveEntries();
				Collections.sort(mList, new GbComparable());
				return;
			}
			// A stop request returns without saving the store or sorting the list.
			if(isStop){
				return;
			}
			mList.add(item);
		}
	}
	
	public LocalDbStore getLocalDb(){
		return mLocalDb;
	}
	
	public void addGame(String pkg){
		GameItem gi = new GameItem(ScanItem.instance(pkg));
		mList.add(gi);
		Collections.sort(mList, new GbComparable());
		mLocalDb.addEntry(pkg);
	}
	
	public void deleteGame(String pkg){
		int size = mList.size();
		for(int i = 0; i < size; i++){
			if(pkg.equals(mList.get(i).getPackageName())){
				mList.remove(i);
				mLocalDb.removeEntry(pkg);
				break;
			}
		}
		Collections.sort(mList, new GbComparable());
	}
	
	public void flushLocalDb(){
		mLocalDb.saveEntries();
	}
	
	public void addStartCount(String pkg){	
		Logger.i("packageName:"+pkg+",size:"+mList.size());
		for(GameItem gi:mList){			
			if(pkg.equals(gi.getPackageName())){
				Logger.i("incCount");
				gi.incCount();
				break;
			}
		}
		// The store's counter goes up even when the package is not in the list, and the list is
		// not sorted again afterwards.
		mLocalDb.incrementEntry(pkg);
	}
	
	public int getStartCount(String pkg){
		int ret = 0;
		for(GameItem gi:mList){
			if(pkg.equals(gi.getPackageName())){
				ret = gi.getCount();
				break;
			}
		}
		return ret;
	}
	
	public List<GameItem> getCurrentGameList(){
		return mList;
	}
	
	public class GbComparable implements Comparator<GameItem>{
		@Override
		public int compare(GameItem lhs, GameItem rhs) {
			// When counts are equal, APK modification time decides, newest first: if rhs's file is
			// newer, value is positive and lhs sorts after it.
			if(lhs.getCount() == rhs.getCount()){
				File thisAPK = new File(lhs.getAppInfo().sourceDir);
				File nowAPK = new File(rhs.getAppInfo().sourceDir);
				long value = nowAPK.lastModified()-thisAPK.lastModified();
				return value == 0?0:(value > 0? 1:-1);
			}
			return rhs.getCount()-lhs.getCount();
		}
		
	}
}
