/*
 * Links the two halves of the scan screen's fragment flip. When the outgoing animation ends, it
 * posts a ScanFlipRunnable onto contentFrame with the same direction, add flag and fragments. Only
 * onAnimationEnd does any work.
 */
package com.jalnerel.mobilecare.activity;

import android.view.animation.Animation;

import com.jalnerel.mobilecare.fragment.BaseScanFragment;

final class ScanAnimationEndListener implements Animation.AnimationListener {
    final MainScanActivity activity;
    private final boolean add;
    private final BaseScanFragment fromFragment;
    private final boolean reverse;
    private final BaseScanFragment toFragment;

    ScanAnimationEndListener(MainScanActivity activity, boolean reverse, boolean add, BaseScanFragment fromFragment, BaseScanFragment toFragment) {
        super();
        this.activity = activity;
        this.reverse = reverse;
        this.add = add;
        this.fromFragment = fromFragment;
        this.toFragment = toFragment;
        return;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting rather than running the swap inline delays the fragment swap and the new
        // animation until the current animation callback has returned.
        this.activity.contentFrame.post(new ScanFlipRunnable(this.activity, this.reverse, this.add, this.fromFragment, this.toFragment));
        return;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        return;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        return;
    }
}
