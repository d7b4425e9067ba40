/*
 * Binder callback handed to the billing service along with an activity result. It relays the
 * service's launch bundle and its final purchase result to the caller's PurchaseCallback
 * unchanged.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Bundle;

import com.jalnerel.mobilecare.iabservice.IIabPurchaseFinishedListener;
import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.PurchaseCallback;
import com.jalnerel.mobilecare.util.Purchase;

class ActivityPurchaseListener extends IIabPurchaseFinishedListener.Stub
{
	final IabServiceConnection connection;
	final PurchaseCallback listener;
	
	ActivityPurchaseListener(IabServiceConnection connection, PurchaseCallback listener)
	{
		super();
		this.connection = connection;
		this.listener = listener;
	}

	@Override
	public void onBundle(Bundle needLaunch)
	{
		// The bundle is forwarded without inspection, so acting on it is left entirely to the
		// callback.
		listener.onBundleReceived(needLaunch);
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		listener.onPurchaseFinished(result, info);
	}
}
