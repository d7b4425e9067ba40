/*
 * Removes one ignored entry: it deletes the entry's stored records, drops it from the adapter's
 * list, refreshes the list and reports the new count.
 */
package com.cyroza.engine.ui.list;

import android.view.View;

import com.cyroza.engine.security.AppDataStore;
import com.cyroza.engine.security.content.AppInfo;

class WhitelistRemoveListener implements View.OnClickListener {

    final WhitelistAdapter adapter;
    final AppInfo info;

    WhitelistRemoveListener(WhitelistAdapter adapter, AppInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        AppDataStore sp = new AppDataStore(adapter.context);
        // The stored key is the file path for an APK file and the app key otherwise.
        if (info.isApkFile()) {
            sp.deleteByPkgName(info.getFilePath());
        } else {
            sp.deleteByPkgName(info.getAppKey());
        }
        sp.deleteByScanPath(info.getScanPath());
        sp.noop();
        // The list is changed before notifyDataSetChanged, so the redraw uses the shortened list.
        adapter.items.remove(info);
        adapter.notifyDataSetChanged();

        if (adapter.scanResultListener != null) {
            // Both arguments are the remaining count, e.g. 2 after removing one of three entries.
            adapter.scanResultListener.ScanResult(adapter.items.size(), adapter.items.size());
        }
    }
}
