/*
 * Opens an ignore confirmation ActionDialog for the detail dialog's app with the same action
 * listener, then closes the popup menu and the detail dialog.
 */
package com.cyroza.engine.ui.dialog;

import android.view.View;

class IgnoreClickListener implements View.OnClickListener {

    final DetailDialog dialog;

    IgnoreClickListener(DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ActionDialog actionDialog = new ActionDialog(dialog.context);
        actionDialog.setActionListener(dialog.actionListener);
        actionDialog.configure(dialog.appInfo, ActionDialog.ACTION_IGNORE);
        actionDialog.show();
        dialog.popupMenu.dismissMenu();
        dialog.dismiss();
    }
}
