/*
 * Click handler for the dialog's cancel button: it asks the engine to stop any running update,
 * then dismisses the owning dialog.
 */
package com.cyroza.engine.ui.dialog;

import android.view.View;

import com.cyroza.engine.AVLEngine;

class CancelClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AVLEngine.StopUpdate();
        dialog.dismiss();
    }

    final UpdateDialog dialog;

    CancelClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
    }
}
