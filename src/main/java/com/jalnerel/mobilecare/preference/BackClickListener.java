package com.jalnerel.mobilecare.preference;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BasePreferenceActivity activity;

	BackClickListener(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // Only the view with this id acts as back; any other click goes to viewOnClick.
        if (v.getId() == 2131624830) {
            activity.onBackPressed();
        } else {
            activity.viewOnClick(v);
        }
    }
}
