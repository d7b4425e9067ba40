/*
 * On the first onStart where shouldLockOnScreenOff returns true, creates one ActivityStateHelper
 * and keeps it for the life of the activity. Subclasses can override that method to opt out.
 * Instance-state save and restore are forwarded to the helper, and it is released in onDestroy
 * before the superclass tears down.
 */
package com.jalnerel.mobilecare.activity;

import android.os.Bundle;

import com.jalnerel.mobilecare.helper.ActivityStateHelper;

/**
 * Base screen that attaches an ActivityStateHelper when shouldLockOnScreenOff allows it. The
 * helper may be null, and every callback below checks for that.
 */
public class PrivacyPasswordVerifyActivity extends BaseActivity {
    private ActivityStateHelper privacyHelper;

    @Override
    protected void onStart() {
        super.onStart();
        // Created at most once, and later onStart calls reuse it. Android calls
        // onRestoreInstanceState after onStart, so the helper already exists when state is
        // restored.
        if (privacyHelper == null && shouldLockOnScreenOff()) {
            privacyHelper = new ActivityStateHelper(this);
        }
    }

    /**
     * Subclasses return false here to run without the helper.
     */
    protected boolean shouldLockOnScreenOff() {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (privacyHelper != null)
            privacyHelper.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (privacyHelper != null)
            privacyHelper.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (privacyHelper != null) {
            // Released before super.onDestroy, while the activity is still intact.
            privacyHelper.release();
        }
        super.onDestroy();
    }

}
