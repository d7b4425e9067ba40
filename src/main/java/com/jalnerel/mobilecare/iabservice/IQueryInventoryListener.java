package com.jalnerel.mobilecare.iabservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;

import com.jalnerel.mobilecare.util.IabResult;

/**
 * Binder interface of the billing service (the inventory, its maps under "SkuMap" and "PurchaseMap"). Its binders are handed over within the app's own
 * process, where asInterface returns the local object.
 */
public interface IQueryInventoryListener extends IInterface {
    void onQueryInventoryFinished(IabResult result, Bundle payload) throws RemoteException;

    abstract class Stub extends Binder implements IQueryInventoryListener {
        private static final String DESCRIPTOR = "com.jalnerel.mobilecare.iabservice.IQueryInventoryListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQueryInventoryListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IQueryInventoryListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
