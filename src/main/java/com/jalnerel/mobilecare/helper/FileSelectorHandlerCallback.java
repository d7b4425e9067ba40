/*
 * Applies FileScanThread's messages to the selector's views on the handler's thread, and ignores
 * them once the activity is gone or finishing.
 */
package com.jalnerel.mobilecare.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;

class FileSelectorHandlerCallback implements Handler.Callback {

    final FileSelector owner;

    FileSelectorHandlerCallback(FileSelector selector) {
        super();
        owner = selector;
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (owner.activity != null && !owner.activity.isFinishing()) {
            switch (msg.what) {
                // A finished scan: the selection from the previous listing is dropped, the posted
                // list replaces scanItems, and the view scrolls to the top.
                case 1: {
                    owner.loadingIndicator.hide();
                    owner.scanItems.clear();
                    owner.selectedPaths.clear();
                    owner.updateButtonState();
                    owner.listView.setVisibility(View.VISIBLE);
                    // A null payload leaves scanItems empty after the clear above.
                    if (msg.obj != null) {
                        owner.scanItems = (ArrayList<ScanItem>) msg.obj;
                    }
                    owner.adapter.notifyDataSetChanged();
                    owner.listView.setSelection(0);
                    break;
                }
                case 2: {
                    // A scan has started, so the list stays hidden behind the loading indicator
                    // until message 1.
                    owner.loadingIndicator.show();
                    owner.listView.setVisibility(View.GONE);
                    break;
                }
            }
        }
        return true;
    }
}
