package com.jalnerel.mobilecare.service;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The lock screen's password field: unlock is enabled while the field holds text other than
 * spaces.
 */
class PasswordWatcher implements TextWatcher {

    final LockScreenService owner;

    PasswordWatcher(LockScreenService owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.unlockButton.setEnabled(s.toString().trim().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
