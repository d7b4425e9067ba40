package com.jalnerel.mobilecare.util;

public interface InventoryCallback {
    void onInventoryFinished(IabResult result, Inventory inventory);
}
