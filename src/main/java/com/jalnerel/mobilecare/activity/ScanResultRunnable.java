/*
 * Shows the one-key clean scan result. When cleaning is needed it animates the icons in and
 * reveals the animation target. Otherwise it loads the ad and shows the best-state tip.
 */
package com.jalnerel.mobilecare.activity;

import android.view.View;

class ScanResultRunnable
    implements Runnable
{
    final TaskOneKeyCleanActivity activity;

    ScanResultRunnable(TaskOneKeyCleanActivity cleanActivity)
    {
        activity = cleanActivity;
    }

    public void run()
    {
        activity.rootLayout.setBackgroundColor(0x78000000);
        if(activity.needsClean)
        {
            // Runs the reverse of the (0, -300, false) call used later to animate the icons out.
            activity.animateIcons(-300, 0, true);
            activity.animationTarget.setVisibility(View.VISIBLE);
        } else
        {
            activity.loadAd();
            activity.junkButtonText.setText(activity.getLocalizedString("widget_after_scan_best_tip"));
        }
    }
}
