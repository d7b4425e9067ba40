package com.jalnerel.mobilecare.iabservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.Bundle;

import com.jalnerel.mobilecare.util.IabResult;
import com.jalnerel.mobilecare.util.Purchase;

/**
 * Binder interface of the billing service (the buy intent and the purchase result). Its binders are handed over within the app's own
 * process, where asInterface returns the local object.
 */
public interface IIabPurchaseFinishedListener extends IInterface {
    void onBundle(Bundle bundle) throws RemoteException;

    void onIabPurchaseFinished(IabResult result, Purchase purchase) throws RemoteException;

    abstract class Stub extends Binder implements IIabPurchaseFinishedListener {
        private static final String DESCRIPTOR = "com.jalnerel.mobilecare.iabservice.IIabPurchaseFinishedListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIabPurchaseFinishedListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IIabPurchaseFinishedListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
