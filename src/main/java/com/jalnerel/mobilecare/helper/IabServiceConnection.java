/*
 * Client side of the bound in-app billing service. setSetupListener stores the listener and binds;
 * once the service connects, the binder is wrapped and setup starts, reporting back through
 * IabSetupCallback. Later calls for inventory, subscription purchase and activity results each
 * wrap the caller's callback in a binder stub and forward it. If a remote call throws, the
 * callback receives an IabResult with code -1001 instead. dispose tells the service to release
 * itself, then unbinds and stops it.
 */
package com.jalnerel.mobilecare.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalnerel.mobilecare.iabservice.IIABService;
import com.jalnerel.mobilecare.service.IABService;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.InventoryCallback;
import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.PurchaseCallback;
import com.jalnerel.mobilecare.util.SetupFinishedListener;

public class IabServiceConnection implements ServiceConnection
{
    /**
     * Prevents binding twice. It stays false if bindService fails, so a later bind() tries again.
     */
    private boolean bound = false;
    private IIABService service;
    SetupFinishedListener setupListener;

    public IabServiceConnection()
    {
        super();
    }

    public boolean bind()
    {
        if(this.bound == false) {
            Context context = AppEnv.getContext();
            Intent bindIntent = new Intent(context, IABService.class);
            this.bound = context.bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
        }
        return this.bound;
    }

    public void unbind()
    {
        if (this.bound == true) {
            // Cleared before unbinding, so a failing unbind or a repeated call does not attempt it
            // a second time.
            this.bound = false;
            Context context = AppEnv.getContext();
            try {
                context.unbindService(this);
                context.stopService(new Intent(context, IABService.class));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceIbinder)
    {
        service = IIABService.Stub.asInterface(serviceIbinder);
        // Setup runs on every connection, so setupListener must already be set; setSetupListener
        // ensures this by assigning it before it binds.
        runSetup();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        // A lost connection is treated as a full teardown: the binding is dropped and the service
        // stopped.
        unbind();
    }

    public void setSetupListener(SetupFinishedListener listener)
    {
        setupListener = listener;
        bind();
    }

    private void runSetup()
    {
    	try {
    	    service.startSetup(new IabSetupCallback(this));    		
    	} catch(Exception e) {
    		e.printStackTrace();
    		IABService.log("IABServiceConnection:startSetup(): RemoteException");
    		setupListener.onSetupFinished(errorResult("RemoteException while setting up in-app billing."));
    	}
    }

    public void queryInventory(InventoryCallback callback)
    {
    	// Before the service connects, service is null, and the resulting exception reaches the
    	// callback as an error result, like a remote failure.
    	try{
    	    service.queryInventoryAsync(new InventoryCallbackStub(this, callback));   		
    	} catch(Exception e){
    		e.printStackTrace();
    		callback.onInventoryFinished(errorResult("RemoteException while queryInventoryAsync()."), null);
    	}
    }

    private IabResult errorResult(String message)
    {
    	return new IabResult(-1001,message);
    }
    
    public void launchSubscriptionFlow2(String sku, int requestCode, PurchaseCallback listener)
    {
    	IABService.log("IABServiceConnection:launchSubscriptionFlow()");
    	try {
    	    service.launchSubscriptionPurchaseFlow(sku, requestCode, new SubscriptionPurchaseListener(this, listener));
    	} catch(Exception e) {
    		e.printStackTrace();
    		listener.onPurchaseFinished(errorResult(""), null);
    	}
    }
    
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data,PurchaseCallback listener)
    {
    	// Returns false when the call throws, so the caller treats the activity result as not
    	// handled.
    	boolean result = false;
    	try {
    		result = service.handleActivityResult(requestCode,resultCode,data,new ActivityPurchaseListener(this,listener));
    	} catch (Exception e){
    		e.printStackTrace();
    	}
    	return result;
    }
    
    public void dispose()
    {
        // Dispose InAppBilling Service
    	if(service != null) {
    		try {
    	    	service.dispose();
    	    } catch(RemoteException e) {
    	        e.printStackTrace();
    	    }
    	}
    	unbind();
    }
}
