package com.jalnerel.mobilecare.iabservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.content.Intent;

/**
 * Binder interface of the billing service (IABService's calls). Its binders are handed over within the app's own
 * process, where asInterface returns the local object.
 */
public interface IIABService extends IInterface {
    void startSetup(IIabSetupListener listener) throws RemoteException;

    void dispose() throws RemoteException;

    void queryInventoryAsync(IQueryInventoryListener listener) throws RemoteException;

    void launchSubscriptionPurchaseFlow(String sku, int requestCode, IIabPurchaseFinishedListener listener)
            throws RemoteException;

    boolean handleActivityResult(int requestCode, int resultCode, Intent data,
            IIabPurchaseFinishedListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IIABService {
        private static final String DESCRIPTOR = "com.jalnerel.mobilecare.iabservice.IIABService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIABService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            return (IIABService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
