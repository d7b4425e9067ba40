package com.jalnerel.mobilecare.activity;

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
        // 0 is Activity.RESULT_CANCELED, so the caller receives a cancel result.
        this.activity.setResult(0);
        this.activity.finish();
        return;
    }
}
