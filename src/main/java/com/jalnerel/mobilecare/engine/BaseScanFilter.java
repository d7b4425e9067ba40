/*
 * Base for scan filters. init() succeeds only when the filter's own type key is not in the ignore
 * set. Subclasses then build mParent as the category item that matched entries are assigned to. By
 * default isMatch() matches nothing.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public abstract class BaseScanFilter implements IScanFilter {
	
	/** 扫描忽略  */
	protected IScanIgnore mIgnore;
	
	/** 当前需要过滤搜索的大类 */
	protected ScanItem mParent;
	
	@Override
	public boolean isMatch(ScanItem item) {
		return false;
	}
	
	@Override
	public boolean init() {
		return !isIgnoreItem(getType()); 
	}

	@Override
	public ScanItem getParent() {
		return mParent;
	}
	
	@Override
	public void setScanIgnore(IScanIgnore ignore) {
		this.mIgnore = ignore;
	}
	
	/** 
	 * 检查当前查询结果item是否被ignore
	 * @param path 可能是路径，
	 */
	protected boolean isIgnoreItem(String path){
		boolean res = false;
		if(this.mIgnore != null){
			res = this.mIgnore.isInIgnore(path);
		}
		return res;
	}
}
