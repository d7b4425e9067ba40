package com.jalnerel.mobilecare.activity;

import android.view.View;

/**
 * The shuffle page's spinner, attached while a network is up: a tap asks for an ad.
 */
class LoadingViewListener implements View.OnClickListener {

    private final ShuffleAdActivity activity;

    LoadingViewListener(ShuffleAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewOnClick(v);
    }
}
