/*
 * Maps swipe directions in the image viewer to page changes. Index 1 moves forward, index 3 moves
 * back, and any other value is refused; the return value tells whether the page changed.
 */
package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.customview.DragListener;

class ImageSwipeListener implements DragListener {
    final SeeImageActivity activity;

    ImageSwipeListener(SeeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onSwipe(int index) {
        switch (index) {
            case 1:
                // A forward swipe is refused at the last index. For example, with 5 items and
                // currentIndex 4 this returns false and nothing moves.
                if (activity.currentIndex == activity.infoList.size() - 1) {
                    return false;
                }
                activity.currentIndex += 1;
                // Forward moves use the slide animations and backward moves use the fade
                // animations; both change currentIndex before calling showNextItem.
                activity.switcher.setInAnimation(activity.slideInAnimation);
                activity.switcher.setOutAnimation(activity.slideOutAnimation);
                activity.showNextItem();
                return true;
            case 3:
                // A backward swipe is refused at index 0.
                if (activity.currentIndex == 0) {
                    return false;
                }
                activity.currentIndex -= 1;
                activity.switcher.setInAnimation(activity.fadeInAnimation);
                activity.switcher.setOutAnimation(activity.fadeOutAnimation);
                activity.showNextItem();
                return true;
            default:
                return false;
        }
    }
}
