package com.jalnerel.mobilecare.customview;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animation that changes the layout height of the host View.
 *
 */
class HeightAnimation2 extends Animation {
    /**
     * Construst HeightAnimation for the view that the height change.
     * @param target the height change view.
     * @param fromHeight the start height.
     * @param toHeight the end height.
     * @param currentGroup the current group state.
     */
    HeightAnimation2(View target, final int fromHeight, final int toHeight, 
            GroupState currentGroup ) {
                // The target must already have layout params. Its height is set to fromHeight at
                // construction, before the animation starts.
                this.startHeight = fromHeight;
                this.heightDelta = toHeight - fromHeight;
                this.target = target;
                this.groupState = currentGroup;
                // Set initial height
                this.target.getLayoutParams().height = fromHeight;
                this.target.requestLayout();
    }

    /* (non-Javadoc)
     * @see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)
     */
    @Override
    protected void applyTransformation(float interpolatedTime, 
                                    Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        // Height moves linearly and is truncated. Example: 100 to 300 at 0.25 gives 150. At 1.0
        // the end height is set exactly, and groupState.height follows each frame.
        if (interpolatedTime < 1.0f) {
            int newheight = startHeight 
                            + (int)(heightDelta * interpolatedTime);
            target.getLayoutParams().height = newheight;
            this.groupState.height = newheight;
            target.requestLayout();
        } else {
            int newheight = startHeight + heightDelta;
            target.getLayoutParams().height = newheight;
            this.groupState.height = newheight;
            target.requestLayout();
        }
    }
    
    /** The child view that the height change. */
    private View target;
    
    /** The group start height. */
    private int startHeight;
    
    /** The group Change Height. */
    private int heightDelta;
    
    /** The current group State. */
    private GroupState groupState;
}
