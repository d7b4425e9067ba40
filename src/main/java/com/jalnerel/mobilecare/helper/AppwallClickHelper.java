package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** A tapped offer of the game booster's app wall (GameBoosterViewMoreActivity): its store page opens. */
public class AppwallClickHelper {
    private final Activity activity;

    public AppwallClickHelper(Activity activity) {
        this.activity = activity;
    }

    public void onOfferClicked(String packages) {
        if (TextUtils.isEmpty(packages)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packages)));
        } catch (ActivityNotFoundException e) {
            // No store app: nothing to open.
        }
    }
}
