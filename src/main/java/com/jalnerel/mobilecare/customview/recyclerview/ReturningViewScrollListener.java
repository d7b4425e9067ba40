/*
 * Moves the returningView of a FreeRockRecyclerView as the list scrolls. The view is pushed out
 * along with the content, then slides back once the scroll direction reverses. This listener sums
 * dy into scrollDistance, with a sign that depends on the recycler's gravity. A three-value
 * scrollState and scrollOffset stored on the recycler drive the movement, and each onScrolled
 * applies the resulting translation.
 */
package com.jalnerel.mobilecare.customview.recyclerview;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;

class ReturningViewScrollListener extends RecyclerView.OnScrollListener {

    final FreeRockRecyclerView recyclerView;

    ReturningViewScrollListener(FreeRockRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Running total that is never reset here: the sum of dy for BOTTOM, the negated sum for TOP,
     * and unchanged for any other gravity.
     */
    private int scrollDistance;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int translationY = 0;

        if (this.recyclerView.gravity == Gravity.BOTTOM) {
            scrollDistance += dy;
        } else if (this.recyclerView.gravity == Gravity.TOP) {
            scrollDistance -= dy;
        }

        // The distance is updated before this check, so tracking continues while no view is set.
        if (this.recyclerView.returningView == null) {
            return;
        }

        switch (this.recyclerView.scrollState) {
            // State 0: the view follows the distance one to one. With height 100 and distance 120
            // it moves to state 1 with offset 120.
            case 0:

                if (this.recyclerView.gravity == Gravity.BOTTOM) {
                    if (scrollDistance > this.recyclerView.returningViewHeight) {
                        this.recyclerView.scrollState = 1;
                        this.recyclerView.scrollOffset = scrollDistance;
                    }
                } else if (this.recyclerView.gravity == Gravity.TOP) {
                    if (scrollDistance < -this.recyclerView.returningViewHeight) {
                        this.recyclerView.scrollState = 1;
                        this.recyclerView.scrollOffset = scrollDistance;
                    }
                }
                translationY = scrollDistance;
                break;

            // State 1: offset keeps the farthest distance. The first step back moves to state 2,
            // but this call still translates by the distance.
            case 1:

                if (this.recyclerView.gravity == Gravity.BOTTOM) {
                    if (scrollDistance >= this.recyclerView.scrollOffset) {
                        this.recyclerView.scrollOffset = scrollDistance;
                    } else {
                        this.recyclerView.scrollState = 2;
                    }
                } else if (this.recyclerView.gravity == Gravity.TOP) {
                    if (scrollDistance <= this.recyclerView.scrollOffset) {
                        this.recyclerView.scrollOffset = scrollDistance;
                    } else {
                        this.recyclerView.scrollState = 2;
                    }
                }
                translationY = scrollDistance;
                break;

            case 2:

                if (this.recyclerView.gravity == Gravity.BOTTOM) {
                    // Height 100, offset 500, distance 480 gives 80, so the view slides 20 back
                    // in. At distance 350 the value would be -50, so the offset becomes 450 and
                    // the view sits at 0.
                    int returningViewY = scrollDistance
                            - this.recyclerView.scrollOffset
                            + this.recyclerView.returningViewHeight;
                    if (returningViewY < 0) {
                        this.recyclerView.scrollOffset = scrollDistance
                                + this.recyclerView.returningViewHeight;
                        returningViewY = 0;
                    }

                    // Back at distance 0 the state resets to 0 and translation stays 0.
                    if (scrollDistance == 0) {
                        this.recyclerView.scrollState = 0;
                    } else {
                        translationY = returningViewY;
                    }

                    // Scrolling forward far enough, for example distance 600 with offset 500
                    // giving 200, returns to state 1.
                    if (translationY > this.recyclerView.returningViewHeight) {
                        this.recyclerView.scrollState = 1;
                        this.recyclerView.scrollOffset = scrollDistance;
                    }
                } else if (this.recyclerView.gravity == Gravity.TOP) {

                    // Mirror of BOTTOM: here offset and distance are negative, so abs(offset)
                    // turns the formula around.
                    int returningViewY = scrollDistance
                            + Math.abs(this.recyclerView.scrollOffset)
                            - this.recyclerView.returningViewHeight;
                    if (returningViewY > 0) {
                        this.recyclerView.scrollOffset = scrollDistance
                                - this.recyclerView.returningViewHeight;
                        returningViewY = 0;
                    }

                    if (scrollDistance == 0) {
                        this.recyclerView.scrollState = 0;
                    } else {
                        translationY = returningViewY;
                    }
                    if (translationY < -this.recyclerView.returningViewHeight) {
                        this.recyclerView.scrollState = 1;
                        this.recyclerView.scrollOffset = scrollDistance;
                    }
                }
                break;
        }

        // On API 11 and below, a zero-duration TranslateAnimation with fillAfter holds the offset;
        // later APIs use setTranslationY.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            TranslateAnimation ta = new TranslateAnimation(0, 0, translationY, translationY);
            ta.setFillAfter(true);
            ta.setDuration(0);
            this.recyclerView.returningView.startAnimation(ta);
        } else {
            this.recyclerView.returningView.setTranslationY(translationY);
        }
    }

}
