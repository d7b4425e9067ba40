/*
 * Finishes the shortcuts activity when its dialog is cancelled, so the activity does not stay open
 * without the dialog.
 */
package com.jalnerel.mobilecare.activity;

import android.content.DialogInterface;

class ShortcutsCancelListener implements DialogInterface.OnCancelListener {
    final ShortcutsWidgetActivity activity;

    ShortcutsCancelListener(ShortcutsWidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
