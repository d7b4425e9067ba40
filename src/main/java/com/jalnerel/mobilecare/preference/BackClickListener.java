package com.jalnerel.mobilecare.preference;

import android.view.View;

import com.jalnerel.mobilecare.R;

class BackClickListener implements View.OnClickListener {
	final BasePreferenceActivity activity;

	BackClickListener(BasePreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // Only the header's back view acts as back; any other click goes to viewOnClick.
        if (v.getId() == R.id.header_action) {
            activity.onBackPressed();
        } else {
            activity.viewOnClick(v);
        }
    }
}
