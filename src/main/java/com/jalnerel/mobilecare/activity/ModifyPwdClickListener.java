/*
 * Single click handler shared by the buttons of the password-change screen, which tells them apart
 * by view id. Submitting is left to the activity's submitPasswordChange. Cancelling finishes
 * without calling setResult, so the caller gets the default result.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

import com.jalnerel.mobilecare.R;

class ModifyPwdClickListener implements View.OnClickListener {
    final ModifyPwdActivity activity;

    ModifyPwdClickListener(ModifyPwdActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The OK button submits and the cancel button closes. Other ids are ignored.
        switch (view.getId()) {
            case R.id.ok_btn:
                this.activity.submitPasswordChange();
                break;
            case R.id.cencel_btn:
                this.activity.finish();
                break;
            default:
        }
    }
}
