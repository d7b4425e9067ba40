/*
 * Filters the picker as the user types: each text change passes the whole current text to the
 * adapter's filter, while the before and after callbacks do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索Text监听类
 *
 */
class HideContentSearchWatcher implements TextWatcher {

    final PrivacyHideContentSelectActivity activity;

    HideContentSearchWatcher(PrivacyHideContentSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // s is the full field content, not just the changed span.
        activity.adapter.filter(s);//过滤文字

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
