package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the target's layout height from the start height to the end height and mirrors each
 * value into sizeHolder.
 */
class HeightAnimation extends Animation {
    private int startHeight;
    private int heightDelta;
    private View target;
    private GroupState sizeHolder;

    HeightAnimation(View paramView, int paramInt1, int paramInt2, GroupState paramSizeHolder) {
        this.startHeight = paramInt1;
        this.heightDelta = (paramInt2 - paramInt1);
        this.target = paramView;
        this.sizeHolder = paramSizeHolder;
        // The start height is applied at construction, before the animation runs.
        this.target.getLayoutParams().height = paramInt1;
        this.target.requestLayout();
    }

    @Override
    protected void applyTransformation(float paramFloat, Transformation paramTransformation) {
        super.applyTransformation(paramFloat, paramTransformation);
        if (paramFloat < 1.0F) {
            // With a height going from 100 to 300, t = 0.5 gives 200. A negative delta shrinks the
            // view.
            int i = this.startHeight + (int) (paramFloat * this.heightDelta);
            this.target.getLayoutParams().height = i;
            this.sizeHolder.height = i;
            this.target.requestLayout();
        } else {
            // The last frame uses the exact end height, so no truncated value remains.
            int j = this.startHeight + this.heightDelta;
            this.target.getLayoutParams().height = j;
            this.sizeHolder.height = j;
            this.target.requestLayout();
        }
    }
}
