/*
 * Click handler that enables the activity's add button and then opens the app selector.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class ButtonClickListener   implements View.OnClickListener {
    final GameBoxActivity activity;

    ButtonClickListener(GameBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.addButton.setEnabled(true);
        this.activity.openAppSelector();
    }
}
