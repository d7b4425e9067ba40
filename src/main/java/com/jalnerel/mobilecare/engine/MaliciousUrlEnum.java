package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.jni.AmuCore;
import com.jalnerel.mobilecare.security.AmuDefine;

/**
 * The malicious-URL engine (native amucore) over the database that AmuDefine extracts.
 */
public class MaliciousUrlEnum {

	private long mHandle;

	private AmuDefine mAmuDefine = new AmuDefine();

	public boolean init() {
		mAmuDefine.init();
		AmuCore.LoadLib();
		mHandle = AmuCore.init(AmuDefine.getDbAbsolutePath());
		return mHandle != 0;
	}

	public boolean isMaliciousUrl(String url) {
		return mHandle != 0 && url != null && AmuCore.isMal(mHandle, url);
	}

	public void clean() {
		if (mHandle != 0) {
			AmuCore.clean(mHandle);
			mHandle = 0;
		}
	}
}
