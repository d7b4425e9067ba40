/*
 * Handles the Cancel button of the encoding dialog. It disables the button, marks the owning
 * encoder as cancelled and stops the cipher mid-transfer.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class CancelButtonListener implements ButtonCallback {
    final FileEncoder owner;

    CancelButtonListener(FileEncoder fileEncoder) {
        owner = fileEncoder;
    }

    @Override
    public void onButtonClick(Button button) {
        button.setEnabled(false);
        owner.cancelled = true;
        owner.encryptor.cancel();
    }
}
