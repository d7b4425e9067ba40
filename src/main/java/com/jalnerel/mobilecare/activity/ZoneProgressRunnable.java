/*
 * Drives the security zone scan animation: each run advances the progress view by one and reposts
 * itself while blending the header color from startColor toward endColor. Past 100 it writes the
 * scan-done preferences, rebuilds the items and shows the result. States 1 and 2 get green headers
 * and two-step fades that IconFadeInListener, TextSwitchAnimationListener and
 * HideBadgeAnimationListener finish; any other state keeps endColor and shows the item count.
 * autoFixing is cleared at the end, which lets ZoneItemAdapter accept clicks again.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;
import com.jalnerel.mobilecare.storage.WifiSecurityDelayPrefs;

class ZoneProgressRunnable implements Runnable {
    final SecurityZoneActivity activity;
    final int startColor;
    final int endColor;

    ZoneProgressRunnable(SecurityZoneActivity activity, int startColor, int endColor) {
        this.activity = activity;
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void run() {
        // The next value is read back from the view, so the progress view itself holds the loop's
        // state.
        float progress = activity.progressView.getProgress() + 1;

        if(progress <= 100) {
            activity.progressView.setProgress(progress);
            // The fraction passed to blendColor is progress/100, for example 0.5 at progress 50
            // and 1.0 at 100.
            activity.headerView.setBackgroundColor(activity.blendColor(startColor, endColor, progress / 100));
            // Reposting every 16 ms gives about 100 steps, roughly 1.6 s from 0 to 100, and slow
            // frames can stretch this.
            activity.progressView.postDelayed(this, 16);
        } else {
            // scanning finished
            SecurityZonePrefs prefs = SecurityZonePrefs.getInstance();
            // With first entry cleared, LayoutSizeUpdater will not start auto-fix on later visits.
            prefs.setFirstEntry(false);

            prefs.setUrlProtect(true);

            WifiSecurityDelayPrefs wifiSecurityDelayPrefs = new WifiSecurityDelayPrefs();
            wifiSecurityDelayPrefs.setWifiOpenChecked(true);

            // Items are rebuilt after the preferences are written, and the status is then computed
            // from them.
            activity.buildItems();

            // 1: perfect, 2: safe
            int state = activity.computeStatus(activity.securityItems);

            if(state == 2 || state == 1) {
                if(state == 1) {
                    activity.headerView.setBackgroundColor(activity.getColor2(R.color.green_b));
                } else {
                    activity.headerView.setBackgroundColor(activity.getColor2(R.color.green_a));
                }

                // Removing the click listener stops the green header from reacting to taps.
                activity.headerView.setOnClickListener(null);

                // change status icon
                Context context = activity;

                Animation anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                anim.setDuration(500L);
                anim.setAnimationListener(new IconFadeInListener(this, context));
                // The icon and title fades start together and each lasts 500 ms; their listeners
                // swap the content when the fades end.
                activity.statusIcon.startAnimation(anim);

                // switch the title text
                anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                anim.setDuration(500L);
                anim.setAnimationListener(new TextSwitchAnimationListener(this, state, context));
                activity.titleSwitcher.startAnimation(anim);

                if(state == 1) {
                    anim = AnimationUtils.loadAnimation(context, R.anim.fade_out);
                    anim.setAnimationListener(new HideBadgeAnimationListener(this));
                    // Only state 1 hides the detail container; in state 2 it stays visible.
                    activity.detailContainer.startAnimation(anim);
                }

                if(state == 1) {
                    // show animation
                    activity.tipText.setText(activity.getLocalizedString("security_tip_2"));
                    activity.tipText.setVisibility(View.VISIBLE);
                    anim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    activity.tipText.startAnimation(anim);
                }
            } else {
                activity.headerView.setBackgroundColor(endColor);
                activity.titleSwitcher.setText(activity.getLocalizedString("security_zone_fixed"));
                activity.titleSwitcher.setTag("security_zone_fixed");
                // The tip is formatted with securityItems.size(), for example 3 when three items
                // were built.
                activity.detailSwitcher.setText(activity.formatString("security_tip_1", activity.securityItems.size()));
            }

            activity.autoFixing = false;
        }
    }
}
