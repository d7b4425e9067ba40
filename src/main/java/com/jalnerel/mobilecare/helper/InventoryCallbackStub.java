/*
 * Binder callback for an inventory query. It unpacks the SKU details and purchases from the reply
 * bundle into an Inventory, then passes that with the result to the caller's InventoryCallback.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Bundle;

import com.jalnerel.mobilecare.iabservice.IQueryInventoryListener;
import com.jalnerel.mobilecare.model.SerializableMap;
import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.Inventory;
import com.jalnerel.mobilecare.util.InventoryCallback;

import java.util.Map;

class InventoryCallbackStub extends IQueryInventoryListener.Stub
{
	final IabServiceConnection connection;
	final InventoryCallback callback;
	
	InventoryCallbackStub(IabServiceConnection connection,InventoryCallback callback) 
	{
		super();
		this.connection = connection;
		this.callback = callback;
	}
	
	@Override
	public void onQueryInventoryFinished(IabResult result, Bundle payload)
	{
		Inventory inventory = new Inventory();
		SerializableMap skuDetails = null;
		SerializableMap purchases = null;
		Map skuMap = null;
		Map purchaseMap = null;
		// Each map is optional. A missing key, a null wrapper or a null inner map simply leaves
		// that part of the inventory unset.
		if (payload.containsKey("SkuMap"))
		{
			skuDetails = (SerializableMap) payload.getSerializable("SkuMap");
			if(skuDetails != null)
			{
				skuMap = skuDetails.getMap();
				if(skuMap != null)
					inventory.setSkuDetails(skuMap);
			}
		}
		if (payload.containsKey("PurchaseMap"))
		{
			purchases = (SerializableMap) payload.getSerializable("PurchaseMap");
			if(purchases != null)
			{
				purchaseMap = purchases.getMap();
				if(purchaseMap != null)
					inventory.setPurchases(purchaseMap);
			}
		}
		// The callback always receives a non-null Inventory, possibly empty, even when the result
		// reports a failure.
		callback.onInventoryFinished(result, inventory);
	}	
}
