/*
 * Click handler for the update button; it hands control to the owning dialog's beginUpdate.
 */
package com.cyroza.engine.ui.dialog;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        dialog.beginUpdate();
    }

    final UpdateDialog dialog;

    UpdateClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
}
