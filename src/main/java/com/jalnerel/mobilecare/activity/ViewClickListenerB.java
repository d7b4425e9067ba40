/*
 * Click handler that forwards to GameBoxActivity.onBackPressed, so the view acts like the system
 * back button.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class ViewClickListenerB implements View.OnClickListener
{

    final GameBoxActivity activity;

    ViewClickListenerB(GameBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }

}
