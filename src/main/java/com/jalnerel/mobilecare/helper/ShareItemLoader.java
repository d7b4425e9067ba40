package com.jalnerel.mobilecare.helper;

import com.jalnerel.mobilecare.model.ShareItem;

public class ShareItemLoader {
    /**
     * Prepares the item on a new thread. The callback runs on the calling thread's looper, and
     * only for items that end up initialised.
     */
    public void loadItemAsync(ShareItem item, ShareItemCallback callback)
    {
        ShareItemHandler shareitemhandler = new ShareItemHandler(this, callback);
        ShareItemThread shareitemthread = new ShareItemThread(this, item, shareitemhandler);
        shareitemthread.start();
    }

    public ShareItem prepareShareItem(ShareItem shareitem) {
        // The getters are called only for their side effect of loading name and icon.
        shareitem.getName();
        shareitem.getIcon();
        return shareitem;
    }
}
