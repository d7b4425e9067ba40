/*
 * Binder callback for the service's setup step. It passes the result to the listener stored on the
 * connection, reading it when the callback fires rather than when this object is built.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.iabservice.IIabSetupListener;
import com.jalnerel.mobilecare.util.IabResult;

class IabSetupCallback extends IIabSetupListener.Stub
{
	final IabServiceConnection connection;
	
	IabSetupCallback(IabServiceConnection connection)
	{
		super();
		this.connection = connection;
	}
	
	@Override
	public void onIabSetupFinished(IabResult result)
	{
		connection.setupListener.onSetupFinished(result);
	}	
}
