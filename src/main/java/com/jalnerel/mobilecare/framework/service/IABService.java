package com.jalnerel.mobilecare.framework.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalnerel.mobilecare.framework.model.SerializableMap;
import com.jalnerel.mobilecare.framework.util.IabHelper;
import com.jalnerel.mobilecare.framework.util.IabResult;
import com.jalnerel.mobilecare.framework.util.InventoryResult;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.framework.util.Purchase;
import com.jalnerel.mobilecare.iabservice.IIABService;
import com.jalnerel.mobilecare.iabservice.IIabPurchaseFinishedListener;
import com.jalnerel.mobilecare.iabservice.IIabSetupListener;
import com.jalnerel.mobilecare.iabservice.IQueryInventoryListener;

import java.util.Map;

public class IABService extends Service {

    private static final String TAG = "IABService-->";

    private IabHelper iabHelper;

    IIABService.Stub binder = new IIABService.Stub() {

        @Override
        public void startSetup(IIabSetupListener listener) throws RemoteException {
            startSetup2(listener);
        }

        @Override
        public void dispose() throws RemoteException {
            dispose2();
        }

        @Override
        public void queryInventoryAsync(IQueryInventoryListener listener) throws RemoteException {
            queryInventory(listener);
        }

        @Override
        public void launchSubscriptionPurchaseFlow(String sku, int requestCode, IIabPurchaseFinishedListener listener) throws RemoteException {
            launchSubscriptionPurchase(sku, requestCode, listener);
        }

        @Override
        public boolean handleActivityResult(int requestCode, int resultCode, Intent data, IIabPurchaseFinishedListener listener) throws RemoteException {
            return handleActivityResult2(requestCode, resultCode, data, listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IABService() {
    }

    public static void logDebug(String msg) {
        Logger.debug(TAG + msg);
    }

    public void startSetup2(final IIabSetupListener listener) {
        String payload = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        iabHelper = new IabHelper(payload);
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                try {
                    listener.onIabSetupFinished(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void queryInventory(final IQueryInventoryListener listener) {
        if (iabHelper != null) {
            iabHelper.queryInventoryAsync(new IabHelper.OnInventoryListener() {
                @Override
                public void onQueryInventoryFinished(final IabResult iabResult, final InventoryResult inventoryResult) {
                    try {
                        Bundle bundle = new Bundle();
                        if (inventoryResult != null) {
                            Map skuMap = inventoryResult.getSkuMap();
                            if (skuMap != null) {
                                SerializableMap serializableMap = new SerializableMap<>(skuMap);
                                bundle.putSerializable("SkuMap", serializableMap);
                            }

                            Map purchaseMap = inventoryResult.getPurchaseMap();
                            if (purchaseMap != null) {
                                SerializableMap serializableMap = new SerializableMap<>(purchaseMap);
                                bundle.putSerializable("PurchaseMap", serializableMap);
                            }
                        }

                        listener.onQueryInventoryFinished(iabResult, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void launchSubscriptionPurchase(String sku, int requestCode, final IIabPurchaseFinishedListener listener) {
        if (iabHelper != null) {
            iabHelper.launchSubscriptionPurchaseFlow(null, sku, requestCode, new IabHelper.OnPurchaseListener() {
                @Override
                public void onBundle(Bundle bundle) {
                    try {
                        listener.onBundle(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    try {
                        listener.onIabPurchaseFinished(result, info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public boolean handleActivityResult2(int requestCode, int resultCode, Intent data, final IIabPurchaseFinishedListener listener) {
        if (iabHelper != null) {
            return iabHelper.handleActivityResult(requestCode, resultCode, data, new IabHelper.OnPurchaseListener() {
                @Override
                public void onBundle(Bundle bundle) {
                    try {
                        listener.onBundle(bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    try {
                        listener.onIabPurchaseFinished(result, info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        return false;
    }

    public void dispose2() {
        if (iabHelper != null) {
            iabHelper.dispose();
        }

        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
