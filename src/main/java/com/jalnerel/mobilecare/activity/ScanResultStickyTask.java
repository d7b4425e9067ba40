package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.helper.PromotionAdController;

class ScanResultStickyTask extends PromotionAdController
{
	final ScanResultActivity activity2;
	
	/**
	 * onShown reads stickyLayout from the first argument, while the controller is built with
	 * activity2 and the container.
	 */
	ScanResultStickyTask(ScanResultActivity activity,BaseActivity activity2, View container)
	{
		super(activity2, container);
		this.activity2 = activity;
	}

	@Override
	protected void onShown()
	{
		activity2.stickyLayout.setSticky(true);
	}
}
