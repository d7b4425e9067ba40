package com.jalnerel.mobilecare.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.animation.DecelerateInterpolator;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.Rotate3dAnimation;
import com.jalnerel.mobilecare.privacy.BaseFragment;
import com.jalnerel.mobilecare.privacy.DeepEraserFragment;

/**
 * Swaps the visible fragment and animates the container back into view.
 */
final class ScanFlipRunnable implements Runnable {
    final MainScanActivity activity;
    private final boolean add;
    private final BaseFragment fromFragment;
    private final boolean reverse;
    private final BaseFragment toFragment;

    public ScanFlipRunnable(MainScanActivity activity, boolean reverse, boolean add, BaseFragment fromFragment, BaseFragment toFragment) {
        this.activity = activity;
        this.reverse = reverse;
        this.fromFragment = fromFragment;
        this.toFragment = toFragment;
        this.add = add;
        return;
    }

    @Override
    public void run() {
        // Pivot is the container's center, e.g. 720 x 1280 gives (360, 640).
        float centerX = ((float) this.activity.fragmentContainer.getWidth()) / 2;
        float centerY = ((float) this.activity.fragmentContainer.getHeight()) / 2;
        FragmentTransaction transaction = this.activity.fragmentManager.beginTransaction();
        // add puts toFragment into detail_container for its first showing; otherwise it is assumed
        // to be added already and is only shown.
        if (this.add) {
            transaction.add(R.id.detail_container, this.toFragment).hide(this.fromFragment);
        } else {
            transaction.show(this.toFragment).hide(this.fromFragment);
        }
        // The title follows the fragment that becomes visible.
        if (this.toFragment instanceof DeepEraserFragment) {
            this.activity.titleView.setText(this.activity.getLocalString("deep_eraser"));
        } else {
            this.activity.titleView.setText(this.activity.getLocalString("standard_scan"));
        }
        Rotate3dAnimation animation;
        // The two directions differ only in the sign of the start angle.
        if (this.reverse) {
            animation = new Rotate3dAnimation(-90.0F, 0.0F, centerX, centerY, 1.0F, false);
        } else {
            animation = new Rotate3dAnimation(90.0F, 0.0F, centerX, centerY, 1.0F, false);
        }
        // commitAllowingStateLoss does not throw after the state is saved, but the change can be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        animation.setDuration(200L);
        // fillAfter keeps the end state once the animation stops.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        this.activity.fragmentContainer.startAnimation(animation);
        return;
    }
}
