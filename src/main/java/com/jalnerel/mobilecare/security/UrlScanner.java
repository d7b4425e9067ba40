/*
 * Checks URLs against MaliciousUrlEnum, skipping any URL stored in the ignore list, and returns a
 * VirusInfo. init must be called before check, which otherwise returns a VirusInfo without a
 * label. The two-argument check opens a result activity for a flagged URL, and clean releases the
 * checker.
 */
package com.jalnerel.mobilecare.security;

import android.content.Context;
import android.content.Intent;

import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.engine.MaliciousUrlEnum;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.VirusInfo;
import com.jalnerel.mobilecare.util.Logger;

public class UrlScanner {
	Context mContext;
	MaliciousUrlEnum mChecker;
	/**
	 * Holds the result of the checker's init; check reads it on every call.
	 */
	boolean isInitOk;

	public UrlScanner(Context context) {
		mContext = context;
		mChecker = new MaliciousUrlEnum();
	}

	public UrlScanner init() {
		isInitOk = mChecker.init();
		return this;
	}

	public VirusInfo check(String url) {
		VirusInfo info = new VirusInfo();
		if (!isInitOk) {
			Logger.i("UrlScanner: not init, please call the init() method in the first place.");
			return info;
		}

		info.mLabel = url;
		//check whether in ignorelist
		IgnoreItemDao ignoreDao = new IgnoreItemDao(mContext);
		// The ignore-list key stores the URL in the package-name field, with the enum type
		// "malicious_url_enum".
		ScanItem ignoreItem = new ScanItem();
		ignoreItem.setEnumType("malicious_url_enum");
		ignoreItem.setPackageName(url);
		boolean isInIgnoreList = ignoreDao.get(ignoreItem) != null;
		

		// An ignored URL is never passed to the checker, so it is never flagged.
		if (!isInIgnoreList && mChecker.isMaliciousUrl(url)) {
			info.mVirusName = "malicious url";
		}
		return info;
	}

	public void check(String url, Class<?> virusResultActivity) {
		VirusInfo info = check(url);
		// Opens the activity only when the virus name is not empty, and passes the whole VirusInfo
		// as "param1". NEW_TASK lets a context that is not an activity start it.
		if (!"".equals(info.mVirusName)) {
			Intent intent = new Intent();
			intent.setClass(mContext, virusResultActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("param1", info);
			mContext.startActivity(intent);
		}
	}

	public void clean() {
		mChecker.clean();
	}

}
