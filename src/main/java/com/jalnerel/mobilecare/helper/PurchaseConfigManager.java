/*
 * Downloads the purchase configuration as JSON, reads the "en" entry and "all_sku" into a
 * PurchaseConfig, and saves it and the download time through PurchaseStore. getInstance creates
 * one shared instance lazily under a lock. Because the constructor is public, other instances with
 * their own PurchaseStore can also be made. fetchPurchaseConfig returns only after fetchString has
 * returned the body, so the calling thread waits for the network.
 */
package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;

import com.jalnerel.mobilecare.config.UrlConfig;
import com.jalnerel.mobilecare.model.PurchaseConfig;
import com.jalnerel.mobilecare.net.HttpClientFactory;
import com.jalnerel.mobilecare.storage.PurchaseStore;
import com.jalnerel.mobilecare.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseConfigManager {

    private static PurchaseConfigManager instance;
    private static final Object lock = new Object();
    private PurchaseStore configStore ;

    public PurchaseConfigManager(){
        configStore = new PurchaseStore();
    }

    public static PurchaseConfigManager getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PurchaseConfigManager();
                }
            }
        }
        return instance;
    }

    public void fetchPurchaseConfig(){
        HttpClientFactory httpClientFactory = HttpClientFactory
                .getInstance();

        String body = httpClientFactory.fetchString(httpClientFactory.createClient(30000), UrlConfig
                .getPurchaseConfigUrl());
        try {
            // TextUtils.isEmpty treats null and "" alike, so when no body arrives nothing is
            // parsed and the download time is left unchanged.
            if (!TextUtils.isEmpty(body)){
                Logger.logInfo("purchase config: " + body);
                // Parses the whole body once as a check. Invalid JSON throws here and is caught
                // below, so neither parsing nor the timestamp update happens.
                new JSONObject(body);
                parsePurchaseConfig(body);
                // Runs even when parsePurchaseConfig hits a missing key, because that method
                // catches its own JSONException; the time can advance without a new config being
                // saved.
                configStore.setPaymentPageDownloadTime(System.currentTimeMillis());
            }
        } catch (JSONException e) {
            Logger.logError("json exception: " + Logger.stackTraceToString(e));
        }
    }

    private void parsePurchaseConfig(String body){
        try {
            PurchaseConfig purchaseConfig = new PurchaseConfig();
            JSONObject config = new JSONObject(body);
            // Expects {"en":{"ordertype":…,"price":…,"sku":…},"all_sku":…}. Any missing key throws
            // before savePurchaseConfig, so a partly filled config is never stored.
            JSONObject en = config.getJSONObject("en");
            purchaseConfig.purchase_oredertype = en.getString("ordertype");
            purchaseConfig.purchase_price = en.getString("price");
            purchaseConfig.purchase_sku = en.getString("sku");
            purchaseConfig.all_sku = config.getString("all_sku");
            Logger.logInfo("ordertype: "+  purchaseConfig.purchase_oredertype + "," +
                    "price: " + purchaseConfig.purchase_price + "," +
                    "sku: " + purchaseConfig.purchase_sku + "," +
                    "all: " + purchaseConfig.all_sku);
            configStore.savePurchaseConfig(purchaseConfig);
        } catch (JSONException e) {
            Logger.logError("json exception: " + Logger.stackTraceToString(e));
        }

    }
}
