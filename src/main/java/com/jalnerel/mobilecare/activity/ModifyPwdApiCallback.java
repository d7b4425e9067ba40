/*
 * Drives the password-change screen through an API request's life cycle. onApiStart shows a
 * loading indicator, which it creates on the activity the first time it is needed, and success or
 * failure hides it. Success reports RESULT_OK and closes the screen. Failure turns the request's
 * error number into a message. Neither outcome does anything while the activity is finishing.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;

import com.jalnerel.mobilecare.api.BaseApiCallback;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.LoadingIndicator;

class ModifyPwdApiCallback extends BaseApiCallback {
    final ModifyPwdActivity activity;

    ModifyPwdApiCallback(ModifyPwdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onApiFail() {
        if (!this.activity.isFinishing()) {
            this.hideProgress();
            // The error number is read from the activity's modifyPwdRequest rather than passed in,
            // so that request must already hold the finished call's result.
            int errorNum = this.activity.modifyPwdRequest.getApiResult().getErrorNum();
            // A token error cannot be retried here. A non-cancelable dialog offers only sign-in,
            // which SignInClickListener handles.
            if (errorNum == BaseApiResult.ERROR_NUM_TOKEN_ERROR) {
                MessageDialog dialog = new MessageDialog(this.activity);
                dialog.setMessage(this.activity.getLocalString("user_failure"));
                dialog.setCancelable(false);
                dialog.setSecondButton(this.activity.getLocalString("sign_in"), new SignInClickListener(this));
                dialog.show();
            } else if (errorNum == BaseApiResult.ERROR_NUM_PASSWORD_ERROR) {
                this.activity.showToast(this.activity.getLocalString("password_error"));
            } else if (errorNum == BaseApiResult.ERROR_NUM_ACCOUNT_NOT_EXIST) {
                this.activity.showToast(this.activity.getLocalString("user_not_exist"));
            } else {
                // Any other error number, including ones not listed above, is reported as a
                // timeout.
                this.activity.showToast(this.activity.getLocalString("time_out"));
            }
        }
    }

    @Override
    public void onApiStart() {
        super.onApiStart();
        // Hiding first means a repeated start never leaves an earlier indicator on screen.
        this.hideProgress();
        this.showProgress();
    }

    @Override
    public void onApiSuccess() {
        if (!this.activity.isFinishing()) {
            this.activity.showToast(this.activity.getLocalString("modify_password_success"));
            this.hideProgress();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }

    private void hideProgress() {
        if (this.activity.progressHelper != null) {
            this.activity.progressHelper.hide();
        }
    }

    private void showProgress() {
        if (this.activity.progressHelper == null) {
            this.activity.progressHelper = new LoadingIndicator(this.activity);
        }
        this.activity.progressHelper.show();
    }
}
