package com.jalnerel.mobilecare.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The products and purchases the billing service returned, each keyed by SKU.
 */
public class Inventory {
    private Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetail(String sku) {
        return skuMap.get(sku);
    }

    public boolean hasSkuDetail(String sku) {
        return skuMap.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    public Map<String, SkuDetails> getSkuDetails() {
        return skuMap;
    }

    public void setSkuDetails(Map<String, SkuDetails> skuMap) {
        this.skuMap = skuMap;
    }

    public Map<String, Purchase> getPurchases() {
        return purchaseMap;
    }

    public void setPurchases(Map<String, Purchase> purchaseMap) {
        this.purchaseMap = purchaseMap;
    }
}
