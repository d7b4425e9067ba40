/*
 * Handles the sign-up button of the existing-user dialog. It registers the entered email and
 * password along with the device id, closes the dialog, shows a signing-up progress dialog and
 * relabels the account screen's controls.
 */
package com.jalnerel.mobilecare.privacy;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.helper.DeviceId;

class SignUpClickListener implements ButtonCallback {


    final AccountFragment owner;

    SignUpClickListener(AccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Button button) {

        String username = owner.emailField.getText().toString();
        String password = owner.passwordField.getText().toString();
        owner.accountService.register(username, password, DeviceId.getDeviceId());
        owner.existingUserDialog.dismiss();
        owner.showSigningInDialog(owner.getLocalString("signing_up"));
        owner.switchModeText.setText(owner.getLocalString("create_account_str"));
        owner.primaryButton.setText(owner.getLocalString("sign_in"));
    }
}
