/*
 * Text watcher that passes every change of the search field to
 * ImportNumberBase.onSearchTextChanged; the before and after callbacks do nothing.
 */
package com.jalnerel.mobilecare.activity;

import android.text.Editable;
import android.text.TextWatcher;

class ImportNumberSearchWatcher implements TextWatcher {
    final ImportNumberBase activity;

    ImportNumberSearchWatcher(ImportNumberBase activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        this.activity.onSearchTextChanged(text);
    }
}
