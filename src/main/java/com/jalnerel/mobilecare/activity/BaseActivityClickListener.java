/*
 * Sends clicks on sidebar, coupon and feedback views to the base activity's handler for each view
 * id. Any id not matched here falls through to viewOnClick, so subclasses only see clicks that
 * these branches do not claim.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.R;

// 界面点击响应
class BaseActivityClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BaseActivityClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_logo_sidebar) {
			activity.onLogoSidebarClick();
		} else if (id == R.id.tv_sidebar_privacy_locker) {
			activity.onPrivacyLockerClick();
		} else if (id == R.id.tv_sidebar_applocker) {
			activity.onAppLockerClick();
		} else if (id == R.id.tv_sidebar_settings) {
			activity.onSettingsClick();
		} else if (id == R.id.tv_sidebar_exit) {
			activity.onExitClick();
		} else if (id == R.id.iv_coupon_close) {
			activity.onCouponCloseClick();
		} else if (id == R.id.iv_sidebar_feedback) {
			activity.onFeedbackClick();
		} else {
			activity.viewOnClick(v);
		}
	}

}
