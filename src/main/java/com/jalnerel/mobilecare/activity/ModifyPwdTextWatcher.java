package com.jalnerel.mobilecare.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the three password fields of ModifyPwdActivity: OK is enabled once each holds text.
 */
class ModifyPwdTextWatcher implements TextWatcher {
    final ModifyPwdActivity activity;

    ModifyPwdTextWatcher(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.okButton.setEnabled(activity.oldPasswordEdit.length() > 0
                && activity.newPasswordEdit.length() > 0
                && activity.confirmPasswordEdit.length() > 0);
    }
}
