/*
 * Confirm-button callback of the delete dialog; it starts the fragment's deletion of the checked
 * rows.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class DeleteClickListener implements ButtonCallback {
    final PrivacyRecordFragment fragment;

    DeleteClickListener(PrivacyRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(Button button) {
        fragment.deleteSelected();
    }
}
