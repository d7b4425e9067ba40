/*
 * Runs the second half of the scan screen's flip. It swaps the visible fragment in contentFrame,
 * sets the subtitle for the fragment being shown, and starts a flip animation that settles around
 * the frame's center. ScanAnimationEndListener posts it once the first half has ended.
 */
package com.jalnerel.mobilecare.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.animation.DecelerateInterpolator;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FlipAnimation;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.privacy.PrivacyScanListFragment;

final class ScanFlipRunnable implements Runnable {
    final MainScanActivity activity;
    private final boolean add;
    private final BaseScanFragment fromFragment;
    private final boolean reverse;
    private final BaseScanFragment toFragment;

    public ScanFlipRunnable(MainScanActivity activity, boolean reverse, boolean add, BaseScanFragment fromFragment, BaseScanFragment toFragment) {
        this.activity = activity;
        this.reverse = reverse;
        this.fromFragment = fromFragment;
        this.toFragment = toFragment;
        this.add = add;
        return;
    }

    @Override
    public void run() {
        // The pivot is the frame's midpoint at run time. A 1080 by 1920 frame, for example, gives
        // a pivot of 540 by 960.
        float centerX = ((float) this.activity.contentFrame.getWidth()) / 2;
        float centerY = ((float) this.activity.contentFrame.getHeight()) / 2;
        FragmentTransaction transaction = this.activity.fragmentManager.beginTransaction();
        // add puts toFragment into contentFrame for its first showing; otherwise it is assumed
        // to be added already and is only shown.
        if (this.add) {
            transaction.add(R.id.contentFrame, this.toFragment).hide(this.fromFragment);
        } else {
            transaction.show(this.toFragment).hide(this.fromFragment);
        }
        if (this.toFragment instanceof PrivacyScanListFragment) {
            this.activity.subtitleText.setText(this.activity.getLocalizedString("deep_eraser"));
        } else {
            this.activity.subtitleText.setText(this.activity.getLocalizedString("standard_scan"));
        }
        FlipAnimation animation;
        // reverse changes only the sign of the first argument, 90 or -90, so the two directions
        // mirror each other.
        if (this.reverse) {
            animation = new FlipAnimation(-90.0F, 0.0F, centerX, centerY, 1.0F, false);
        } else {
            animation = new FlipAnimation(90.0F, 0.0F, centerX, centerY, 1.0F, false);
        }
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved. The cost is that the change is lost if that saved state is later restored.
        transaction.commitAllowingStateLoss();
        animation.setDuration(200L);
        // setFillAfter keeps the frame in its end position once the 200 ms run is over.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        this.activity.contentFrame.startAnimation(animation);
        return;
    }
}
