/*
 * Receives a share item after its name and icon have been loaded.
 */
package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ShareItem;

public interface ShareItemCallback {
    void onShareItemReady(ShareItem shareItem);
}
