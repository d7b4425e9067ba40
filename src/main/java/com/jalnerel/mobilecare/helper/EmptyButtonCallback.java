/*
 * Button callback whose onButtonClick does nothing, so a button given this callback has no action;
 * it holds an AccountChecker reference.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

class EmptyButtonCallback implements ButtonCallback {
    final AccountChecker owner;

    EmptyButtonCallback(AccountChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(Button button) {

    }
}
