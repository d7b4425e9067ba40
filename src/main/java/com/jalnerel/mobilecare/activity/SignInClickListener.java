/*
 * Sign-in button callback for the token-error dialog. It opens AccountManagerActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an existing instance of it, and
 * then closes the password screen it reaches through its callback.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class SignInClickListener implements ButtonCallback {
    final ModifyPwdApiCallback callback;

    SignInClickListener(ModifyPwdApiCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onButtonClick(Button button) {
        Intent intent = new Intent();
        intent.setClass(this.callback.activity, AccountManagerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.callback.activity.startActivity(intent);
        this.callback.activity.finish();
    }
}
