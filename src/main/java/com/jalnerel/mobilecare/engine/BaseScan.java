/*
 * Coordinates one scan category made of file enumerators and databases. init loads the ignore
 * rules for each member's type, hands the ignore object to that member, initialises it, and then
 * creates the iterators behind getNextEnum and getNextDatabase, so those return null before init.
 * getResult, getCount, stop and clean visit enumerators first and databases second. clean also
 * empties both lists, so members must be added again before the next init.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * @ClassName: BaseScan 
 * @Description: 基础扫描类
 * 
 */
public class BaseScan {

	public static final String SCAN_TYPE_PRIVACY_RECORD = "PrivacyRecord";//隐私保护 
	public static final String SCAN_TYPE_JUNKFILE = "Junkfiles";//系统垃圾
	public static final String SCAN_TYPE_CACHE = "Cache"; //应用缓存
	public static final String SCAN_TYPE_TASK = "Task";//进行中的任务
	public static final String SCAN_TYPE_APP_RESIDUALFILES="ResidualFiles";//安装/卸载残留
	
	/**
	 * Shared by all members; when null, no ignore rules are loaded or set.
	 */
	protected IScanIgnore mIgnore;//扫描忽略接口
	protected String type;
	
	protected Iterator<IScanEnum> mIScanEnumIterator;
	protected Iterator<IScanDatabase> mIScanDatabaseIterator;
	
	protected IRepair mIRepair; //修复接口
	
	protected ArrayList<IScanEnum> mEnumList = new ArrayList<IScanEnum>();//IScanEnum接口
	protected ArrayList<IScanDatabase> mDbList = new ArrayList<IScanDatabase>();//扫描数据库接口
	/**
	 * Reset to false by init and set to true by stop.
	 */
	protected boolean mStop = false;//停止
	
	public BaseScan(String type, IScanIgnore ignore){//类型与忽略接口
		this.type = type;
		mIgnore = ignore;
	}
	
	public List<IScanEnum> getEnumList() {
		return mEnumList;
	}

	public List<IScanDatabase> getDBList() {
		return mDbList;
	}

	public void addEnum(IScanEnum iEnum) {
		if(iEnum != null)
			mEnumList.add(iEnum);
	}

	public void addDatabase(IScanDatabase db) {
		if(db != null)
			mDbList.add(db);
	}
	
	public boolean init() {//初始化
		mStop = false;
		Iterator<IScanEnum> iter = mEnumList.iterator();
		while(iter.hasNext()) {
			IScanEnum iEnum = iter.next();
			if(mIgnore != null){
				mIgnore.load(iEnum.getEnumType());
				iEnum.setScanIgnore(mIgnore);
			}	
			// The boolean result of each member's init is not checked, so one failing member does
			// not stop the others from being initialised.
			iEnum.init();
		}
		
		Iterator<IScanDatabase> iterDB = mDbList.iterator();
		while(iterDB.hasNext()) {
			IScanDatabase db = iterDB.next();
			if(mIgnore != null){
				mIgnore.load(db.getType());
				db.setScanIgnore(mIgnore);
			}	
			db.init();
		}
		
		// Created after the loops so the iterators see the final lists. Adding members afterwards
		// makes getNextEnum or getNextDatabase throw ConcurrentModificationException once it
		// advances.
		mIScanEnumIterator=mEnumList.iterator();//迭代mEnumList
		mIScanDatabaseIterator=mDbList.iterator();//迭代mDBLIst
		
		return true;
	}

	/**
	 * Builds a fresh list on each call and skips members that return null. For example, one
	 * enumerator with two items and one database with one item yield three items, the enumerator's
	 * first.
	 */
	public List<ScanItem> getResult() {
		ArrayList<ScanItem> mResults = new ArrayList<ScanItem>();
		
		Iterator<IScanEnum> iter = mEnumList.iterator();
		while(iter.hasNext()) {
			IScanEnum iEnum = iter.next();
			List<ScanItem> lItems = iEnum.getResult();
			if(lItems != null)
				mResults.addAll(lItems);
		}
		
		Iterator<IScanDatabase> iterDB = mDbList.iterator();
		while(iterDB.hasNext()) {
			IScanDatabase db = iterDB.next();
			List<ScanItem> lItems = db.getResult();
			if(lItems != null)
				mResults.addAll(lItems);
		}
		return mResults;
	}
	
	/**
	 * Sums each database's getCount and each enumerator's getTotalCount; with no members the total
	 * is 0.
	 */
	public long getCount(){//获得扫描总数
		long count = 0;
		if(mDbList != null && mDbList.size() > 0){//如果数据库大小>0
			for(IScanDatabase db : mDbList){
				count += db.getCount();//获得数据库返回值
			}
		}
		if(mEnumList != null && mEnumList.size()>0){//mEnumList>0
			for(IScanEnum scanEnum:mEnumList){
				count += scanEnum.getTotalCount();//获得枚举返回值
			}
		}
		return count;
	}
	
	/**
	 * Releases the ignore object before the members, then forgets all members.
	 */
	public void clean() {
		if(mIgnore != null)
			mIgnore.clean();
		Iterator<IScanEnum> iter = mEnumList.iterator();
		while(iter.hasNext()) {
			IScanEnum iEunm = iter.next();
			iEunm.clean();
		}
		
		Iterator<IScanDatabase> iterDB = mDbList.iterator();
		while(iterDB.hasNext()) {
			IScanDatabase db = iterDB.next();
			db.clean();
		}
		
		mEnumList.clear();
		mDbList.clear();
	}
	
	/**
	 * Only signals the members; it does not wait for a running scan to end.
	 */
	public void stop() {
		mStop = true;
		Iterator<IScanEnum> iter = mEnumList.iterator();
		while(iter.hasNext()) {
			IScanEnum iEunm = iter.next();
			iEunm.stop();
		}
		
		Iterator<IScanDatabase> iterDB = mDbList.iterator();
		while(iterDB.hasNext()) {
			IScanDatabase db = iterDB.next();
			db.stop();
		}
	}

	//获取下一个扫描枚举
	public IScanEnum getNextEnum(){
		// Each call advances the shared iterator, so each enumerator is handed out once per init.
		IScanEnum result=null;
		if(mIScanEnumIterator!=null && mIScanEnumIterator.hasNext()){
			result=mIScanEnumIterator.next();
		}
		return result;
	}
	
	public IScanDatabase getNextDatabase(){
		IScanDatabase result=null;
		if(mIScanDatabaseIterator!=null && mIScanDatabaseIterator.hasNext()){
			result=mIScanDatabaseIterator.next();
		}
		return result;
	}
	
	public IRepair getIRepair() {
		return mIRepair;
	}

	public void setIRepair(IRepair iRepair) {
		this.mIRepair = iRepair;
	}

	public String getType() {
		return type;
	}
}
