package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OpenIAB's SKU map (see OpenIabHelper): keeps each store's name for an app SKU.
 */
public class SkuManager {
    private static final SkuManager INSTANCE = new SkuManager();
    private final Map<String, String> storeSkus = new HashMap<String, String>();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        storeSkus.put(storeName + "/" + sku, storeSku);
        return this;
    }
}
