/*
 * Base filter for privacy categories, holding parallel arrays of names and descriptions read by
 * the INDEX_ constants. init builds a parent ScanItem tagged with this filter and the privacy enum
 * type, plus an empty holder for icon, name and description. It matches no files and reports a
 * null type.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.io.File;

public class BasePrivacyAdvisorFilter extends BaseScanFilter{
	
	/**
	 * Each index reads both arrays, so each array needs at least five entries.
	 */
	public static final int INDEX_PHONE_CALL = 0;
	public static final int INDEX_ACCESS_SMS = 1;
	public static final int INDEX_ACCESS_CONTACT = 2;
	public static final int INDEX_READ_IDNETIFY = 3;
	public static final int INDEX_READ_LOCATION = 4;
	
	Context mContext;
	PaCategoryViewHolder mHolder;
	
	private String[] privacyCategorys = null;
	private String[] privacyDesc = null;
	
	public BasePrivacyAdvisorFilter(String[] categorys, String[] desc){
		this.privacyCategorys = categorys;
		this.privacyDesc = desc;
	}
	
	public class PaCategoryViewHolder{
		public int mResIcon;
		public String mName;
		public String mDesc;
	}
	
	@Override
	public boolean init() {
		mContext = ApplicationUtil.getAppContext();
		mParent = new ScanItem();
		mHolder = new PaCategoryViewHolder();
		mParent.setTag(this);
		mParent.setEnumType("privacy_enum");
		return true;
	}
	
	@Override
	public String getType() {
		return null;
	}
	
	/**
	 * Null until init runs.
	 */
	public PaCategoryViewHolder getHolder() {
		return mHolder;
	}
	
	/**
	 * The index is not checked; out of range throws ArrayIndexOutOfBoundsException, and a null
	 * array throws NullPointerException.
	 */
	public String getName(int index) {
		return privacyCategorys[index];
	}
	
	public String getDesc(int index) {
		return privacyDesc[index];
	}
	
	public void clean() {
		
	}

	@Override
	public boolean matchFile(File file) {
		return false;
	}

}
