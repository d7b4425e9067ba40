package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ShareItem;

public class ShareItemLoader {
    /**
     * Prepares the item on a new thread. The callback runs on the calling thread's looper, and
     * only for items that end up initialised.
     */
    public void loadItemAsync(ShareItem item, ShareItemCallback callback)
    {
        ShareItemHandler shareItemHandler = new ShareItemHandler(this, callback);
        ShareItemThread shareItemThread = new ShareItemThread(this, item, shareItemHandler);
        shareItemThread.start();
    }

    public ShareItem prepareShareItem(ShareItem shareItem) {
        // The getters are called only for their side effect of loading name and icon.
        shareItem.getName();
        shareItem.getIcon();
        return shareItem;
    }
}
