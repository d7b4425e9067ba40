/*
 * Privacy filter whose init only sets up its parent item under the "app_all_privacy_enum" child
 * type; isMatch returns false for every app.
 */
package com.jalnerel.mobilecare.engine;

import com.jalnerel.mobilecare.model.ScanItem;

public class AllPrivacyAppFilter extends BasePrivacyAdvisorFilter {

	public AllPrivacyAppFilter(String[] privacyCategorys, String[] privacyDescs) {
		super(privacyCategorys, privacyDescs);
	}

	@Override
	public boolean init() {
		super.init();
		mParent.setChildEnumType("app_all_privacy_enum");
		mHolder.mName = mParent.getItemName();
		return true;
	}

	@Override
	public boolean isMatch(ScanItem appItem) {
		return false;
	}

}
