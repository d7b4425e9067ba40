/*
 * Animates a view's layout height from a start value to an end value. Each frame writes the height
 * both to the view's layout params and to sizeHolder.height, then requests a layout.
 */
package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

class HeightAnimation extends Animation {
    private int startHeight;
    private int heightDelta;
    private View target;
    private GroupState sizeHolder;

    HeightAnimation(View target, int startHeight, int endHeight, GroupState sizeHolder) {
        this.startHeight = startHeight;
        this.heightDelta = (endHeight - startHeight);
        this.target = target;
        this.sizeHolder = sizeHolder;
        // Snaps the view to the start height at construction, before the animation runs.
        this.target.getLayoutParams().height = startHeight;
        this.target.requestLayout();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        if (interpolatedTime < 1.0F) {
            // Truncates toward zero: start 100 and end 400 at time 0.999 give 399; the final frame
            // below sets the exact end height.
            int height = this.startHeight + (int) (interpolatedTime * this.heightDelta);
            this.target.getLayoutParams().height = height;
            this.sizeHolder.height = height;
            this.target.requestLayout();
        } else {
            int endHeight = this.startHeight + this.heightDelta;
            this.target.getLayoutParams().height = endHeight;
            this.sizeHolder.height = endHeight;
            this.target.requestLayout();
        }
    }
}
