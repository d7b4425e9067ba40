/*
 * Background thread that turns each string in the given list into a ScanItem of the given type,
 * saves it through ScanItemStore, and then signals the activity's handler.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.util.AppEnv;

import java.util.ArrayList;
import java.util.Iterator;

class IgnoreListScanThread extends Thread {
    final SettingIgnoreListActivity activity;
    final ArrayList list;
    final String type;

    IgnoreListScanThread(SettingIgnoreListActivity activity, ArrayList list, String type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    @Override
    public void run() {
        ScanItem item;
        ScanItemStore store = new ScanItemStore(AppEnv
                .getContext());
        // The list is raw, so each element is cast to String; a non-String element throws
        // ClassCastException, which ends the thread before the completion message is sent.
        for (Iterator it = list.iterator(); it.hasNext();) {
            item = ScanItem.instance((String) it.next());
            item.extractItemName();
            item.setEnumType(type);
            store.saveItem((BaseScanItem) item);
        }
        // Sent after the loop even when the list is empty, so IgnoreListHandler receives code 2
        // whenever the loop completes.
        activity.handler.sendEmptyMessage(2);
    }
}
