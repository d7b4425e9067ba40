/*
 * Runs on the thread that owns the loadHandler and applies load progress reported by the worker.
 * Code 3 ends the load with data, 4 ends it with no data, and 6 delivers one AppInfo for the
 * callback to store before the list redraws.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;

import com.jalnerel.mobilecare.model.AppInfo;

class AppListHandler extends Handler {
    final PinnedAppList owner;

    AppListHandler(PinnedAppList owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only this branch re-enables the list view, which is disabled when the list is
            // constructed; after an empty result it stays disabled.
            case 3:
                owner.loaded = true;
                owner.listView.setEnabled(true);
                owner.callback.hideLoading();
                owner.callback.showContent();
                owner.adapter.notifyDataSetChanged();
                break;
            case 4:
                owner.loaded = true;
                owner.callback.hideLoading();
                owner.callback.showEmpty();
                break;
            case 6:
                AppInfo app = (AppInfo) msg.obj;
                owner.callback.onAppLoaded(app);
                owner.adapter.notifyDataSetChanged();
                break;
        }
    }
}
