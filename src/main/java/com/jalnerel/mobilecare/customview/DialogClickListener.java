/*
 * Handles the file browser dialog's two buttons: eject dismisses the dialog, and up-folder moves
 * to the parent of the current directory.
 */
package com.jalnerel.mobilecare.customview;

import android.view.View;

import com.jalnerel.mobilecare.R;

/**
 * Click listener of buttons.
 */
class DialogClickListener implements View.OnClickListener {
    DialogClickListener(FileBrowserDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
    	int viewId = v.getId();

    	if (viewId == R.id.btn_eject) {
    		dialog.dismiss();
    	} else if (viewId == R.id.btn_up_folder) {
    		// The paths are compared as strings, so pressing up at the root directory does nothing
    		// and browsing never climbs above it.
    		if (!dialog.rootDir.getPath().equals(dialog.currentDir.getPath())) {
    			dialog.navigateTo(dialog.currentDir.getParentFile());
    		}
    	}
    }

    /** The host dialog. */
    final FileBrowserDialog dialog;
}
