/*
 * Cancel button handler shared through ImportNumberBase: it sets RESULT_CANCELED with no data
 * intent and closes the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.view.View;

class ImportNumberCancelListener implements View.OnClickListener {
    final ImportNumberBase activity;

    ImportNumberCancelListener(ImportNumberBase activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
