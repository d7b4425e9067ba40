/*
 * Click handler for the manual-add screen that ends the screen without returning any data.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final AddManuallyActivity activity;

    CancelClickListener(AddManuallyActivity activity) {
        super();
        this.activity = activity;
        return;
    }

    @Override
    public void onClick(View view) {
        // The caller receives a cancel result.
        this.activity.setResult(Activity.RESULT_CANCELED);
        // setResult must come before finish, because the result is handed to the caller as the
        // activity closes.
        this.activity.finish();
        return;
    }
}
