/*
 * Shared base for scan databases, holding results, a stop flag and an optional ignore list. init
 * clears the stop flag and returns false when this database's own type is ignored. clean empties
 * results and the ignore list.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScanDatabase implements IScanDatabase {
	
	protected List<ScanItem> mResults;
	
	/**
	 * Set by stop and reset by init.
	 */
	protected boolean isStop = false;
	
	protected IScanIgnore mIgnore;

	public BaseScanDatabase(){
		mResults = new ArrayList<ScanItem>();
	}
	
	@Override
	public boolean init(){
		isStop = false;
		if( isIgnoreItem( getType() ) ){
			return false;
		}
		return true;
	}
	
	@Override
	public void clean() {
		mResults.clear();
		if( mIgnore != null) {
			mIgnore.clean();
		}
	}

	@Override
	public void scan() {
	}

	@Override
	public void stop() {
		isStop = true;
	}

	@Override
	public long getCount() {
		return 0;
	}

	@Override
	public List<ScanItem> getResult() {
		// Returns the live list, so clean also empties lists already handed out.
		return mResults;
	}

	@Override
	public void setScanIgnore(IScanIgnore ignore) {
		mIgnore = ignore;
	}
	
	protected boolean isIgnoreItem(String pkg){
		// Without an ignore list nothing is ignored.
		if(mIgnore==null){
			return false;
		}
		return mIgnore.isInIgnore(pkg);
	}
	
}
