/*
 * Applies directory scan results to the file browser dialog on the handler's thread: a clean
 * message shows the loading indicator and hides the list, and a fill message replaces the entries
 * and refreshes the list.
 */
package com.jalnerel.mobilecare.customview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

/**
 * Dialog Handler.
 */
class DialogMessageHandler implements Handler.Callback {
    DialogMessageHandler(FileBrowserDialog dialog) {
        this.dialog = dialog;
    }

    public boolean handleMessage(Message msg) {
        // Messages that arrive after the dialog has closed are consumed and ignored.
        if (!dialog.isShowing()) {
            return true;
        }

        switch (msg.what) {
            case DirectoryScanner.FILL_LIST:
                dialog.loadingHelper.hide();
                dialog.entries.clear();
                // A null payload leaves the entries empty, so the empty view is shown below.
                if (msg.obj != null) {
                    dialog.entries.addAll((ArrayList<FileEntry>)msg.obj);
                }
                dialog.listAdapter.refresh();

                dialog.listView.setVisibility(View.VISIBLE);
                if (dialog.entries.size() == 0) {
                    dialog.emptyView.setVisibility(View.VISIBLE);
                } else {
                    dialog.emptyView.setVisibility(View.GONE);
                    // After a refill the list scrolls back to its first entry.
                    dialog.listView.setSelection(0);
                }
                break;

            case DirectoryScanner.FILL_CLEAN:
                dialog.loadingHelper.show();
                dialog.listView.setVisibility(View.GONE);
                break;
        }

        return true;
    }

    /** The host dialog. */
    final FileBrowserDialog dialog;
}
