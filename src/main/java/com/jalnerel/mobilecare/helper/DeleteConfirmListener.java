package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

import java.util.ArrayList;

/**
 * Positive button of the delete dialog. A negative position deletes all adapter items; otherwise
 * only that row, and nothing runs if it is null. Request type 1 selects delete, and deleteType is
 * passed on with it.
 */
class DeleteConfirmListener implements ButtonCallback {
    final PrivacyAddressBookHelper owner;
    final int position;
    final int deleteType;

    DeleteConfirmListener(PrivacyAddressBookHelper owner, int position, int deleteType) {
        this.owner = owner;
        this.position = position;
        this.deleteType = deleteType;
    }

    @Override
    public void onButtonClick(Button button) {
        if (this.position < 0) {
            this.owner.deleteInBackground(1, this.owner.adapter.getItems(), deleteType);
        } else {
            ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
            HistoryItem item = (HistoryItem) this.owner.adapter.getItem(this.position);
            if (item != null) {
                items.add(item);
                this.owner.deleteInBackground(1, items, deleteType);
            }
        }
    }
}
