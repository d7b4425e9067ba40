/*
 * Applies load results on the thread that built the AppPageLoader. It switches on the loader's
 * codes: 3 for success, 4 for failure, 6 for one updated item. Once release has cleared the
 * listener, adapter or list view, messages are dropped. Any other code is ignored.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.AppData;

class LoaderHandler extends Handler {
    final AppPageLoader owner;

    LoaderHandler(AppPageLoader appPageLoader)
    {
        owner = appPageLoader;
    }

    @Override
    public void handleMessage(Message message) {
        if (owner.listener != null && owner.adapter != null && owner.listView != null) {
            switch (message.what) {
                case 3:
                    owner.loaded = true;
                    // Re-enables the list that the AppPageLoader constructor disabled; on failure
                    // the list stays disabled.
                    owner.listView.setEnabled(true);
                    owner.listener.onLoadStart();
                    owner.listener.onLoadSucceeded();
                    owner.adapter.notifyDataSetChanged();
                    return;

                case 4:
                    owner.loaded = true;
                    owner.listener.onLoadStart();
                    owner.listener.onLoadFailed();
                    return;

                case 6:
                    // obj may be null; the adapter is refreshed either way.
                    AppData appData = (AppData) message.obj;
                    if (appData != null && owner.listener != null) {
                        owner.listener.onItemUpdated(appData);
                    }
                    if (owner.adapter != null) {
                        owner.adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
            }
        }
    }
}
