package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.helper.PromotionAdController;

class ScanResultStickyTask extends PromotionAdController
{
	final ScanResultActivity resultActivity;
	
	/**
	 * onShown reads stickyLayout from the first argument, while the controller is built with
	 * hostActivity and the container.
	 */
	ScanResultStickyTask(ScanResultActivity resultActivity,BaseActivity hostActivity, View container)
	{
		super(hostActivity, container);
		this.resultActivity = resultActivity;
	}

	@Override
	protected void onShown()
	{
		resultActivity.stickyLayout.setSticky(true);
	}
}
