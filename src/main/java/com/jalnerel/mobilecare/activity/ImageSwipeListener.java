package com.jalnerel.mobilecare.activity;

import com.jalnerel.mobilecare.customview.IndexPredicate;

/**
 * Turns a swipe code into a move through infoList; returns false when no move happens.
 */
class ImageSwipeListener implements IndexPredicate {
    final SeeImageActivity activity;

    ImageSwipeListener(SeeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(int index) {
        // 1 moves forward and 3 moves back, each stopping at the list ends; other codes are
        // rejected.
        switch (index) {
            case 1:
                if (activity.infoIndex == activity.infoList.size() - 1) {
                    return false;
                }
                activity.infoIndex += 1;
                // Animations are set before showNextItem so the slide direction matches the swipe.
                activity.switcher.setInAnimation(activity.slideInLeft);
                activity.switcher.setOutAnimation(activity.slideOutLeft);
                activity.showNextItem();
                return true;
            case 3:
                if (activity.infoIndex == 0) {
                    return false;
                }
                activity.infoIndex -= 1;
                activity.switcher.setInAnimation(activity.slideInRight);
                activity.switcher.setOutAnimation(activity.slideOutRight);
                activity.showNextItem();
                return true;
            default:
                return false;
        }
    }
}
