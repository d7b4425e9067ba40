package com.jalnerel.mobilecare.iabservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.jalnerel.mobilecare.util.IabResult;

/**
 * Binder interface of the billing service (the setup result). Its binders are handed over within the app's own
 * process, where asInterface returns the local object.
 */
public interface IIabSetupListener extends IInterface {
    void onIabSetupFinished(IabResult result) throws RemoteException;

    abstract class Stub extends Binder implements IIabSetupListener {
        private static final String DESCRIPTOR = "com.jalnerel.mobilecare.iabservice.IIabSetupListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIabSetupListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IIabSetupListener) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
