/*
 * Binder callback passed along when a subscription purchase is launched. It relays the launch
 * bundle and the final purchase result to the caller's PurchaseCallback unchanged.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Bundle;

import com.jalnerel.mobilecare.iabservice.IIabPurchaseFinishedListener;
import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.PurchaseCallback;
import com.jalnerel.mobilecare.util.Purchase;

class SubscriptionPurchaseListener extends IIabPurchaseFinishedListener.Stub
{
	final IabServiceConnection connection;
	final PurchaseCallback listener;
	
	SubscriptionPurchaseListener(IabServiceConnection connection, PurchaseCallback listener)
	{
		super();
		this.connection = connection;
		this.listener = listener;
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		listener.onPurchaseFinished(result, info);
	}

	@Override
	public void onBundle(Bundle needLaunch)
	{
		// The bundle is forwarded without inspection, so acting on it is left entirely to the
		// callback.
		listener.onBundleReceived(needLaunch);
	}
}
